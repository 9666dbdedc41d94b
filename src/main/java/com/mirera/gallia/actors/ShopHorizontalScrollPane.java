/*
 * A horizontal paging scroll pane that lays shop pages out in one table row and cross-fades them
 * as the user scrolls. Each frame act() measures how far the scroll has moved from the current
 * page's x. It sets the alpha of the current page and of its neighbour from that distance, and
 * once a pan, drag or fling ends it can snap to the neighbour. The three scroll-to methods find a
 * target page, tell the listener, fade the old page out and the new one in, centre it, and store
 * it as currentPage. Every child is cast to BonusActor, so every page added must be one.
 */
package com.mirera.gallia.actors;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Array;
import com.mirera.gallia.engine.model.BonusActor;
import com.mirera.gallia.managers.Utils;
import com.mirera.gallia.utils.MySpeedableScrollPane;

public class ShopHorizontalScrollPane extends MySpeedableScrollPane {
    private static final String TAG = "ShopHorizontalScrollPane";

    private Table content;
    private float pageSpacing;
    private boolean wasPanDragFling = false;
    private boolean enableFlingScrolling = false;
    public static final float TIME_FADE_IN = 0.5f;
    public static final float TIME_FADE_OUT = 0.2f;
    public static final float DEF_ALPHA = 0.0f;

    public ShopScrollListener mCallback;

    /**
     * Shared by the fade, snap and scroll-to code; its x is the offset that act() and
     * visualScrollX() measure against.
     */
    Page currentPage = new Page();

    public ShopHorizontalScrollPane() {
        super(null);
        setup();
    }

    public ShopHorizontalScrollPane(Actor widget, ScrollPaneStyle style) {
        super(null, style);
        setup();
    }

    public ShopHorizontalScrollPane(Skin skin) {
        super(null, skin);
        setup();
    }

    public ShopHorizontalScrollPane(Skin skin, String styleName) {
        super(null, skin, styleName);
        setup();
    }

    private void setup() {
        setFadeScrollBars(false);

        content = new Table();
        // Pages are added to one row with no row breaks, so the table's column count equals the
        // page count, which getTargetPageNumber() relies on for wrapping.
        content.defaults().space(50);

        super.setWidget(content);
    }

    public void addPages(Actor... pages) {
        for (Actor page : pages) {
            content.add(page).expandY().fillY();
        }
    }

    public void addPage(Actor page){

        content.add(page).width(page.getWidth()).height(page.getHeight()).expand().fill();

        // The first page becomes the current page at index 0 and x 0; later pages start fully
        // transparent and appear only by fading.
        if(content.getChildren().size <= 1) {
            currentPage = new Page();
            currentPage.currActor = (BonusActor) page;
            currentPage.num = 0;
            currentPage.width = page.getWidth();
        }else {
            page.setColor(getColor().r,getColor().g,getColor().b,DEF_ALPHA);
        }
    }

    @Override
    public void act(float delta) {
        super.act(delta);

        boolean isLeft;
        // A scroll offset at or past the current page's x picks the next page as the neighbour; a
        // smaller offset picks the previous one.
        if(getScrollX() >= currentPage.x){
            isLeft = true;
        }else {
            isLeft = false;
        }

        float diff = Utils.getModule(getScrollX() - currentPage.x);

        controllByDiff(isLeft,diff);

        // The flag is raised while the user is panning, dragging or flinging, so this branch runs
        // once, on the first frame after all three stop.
        if (wasPanDragFling && !isPanning() && !isDragging() && !isFlinging() ) {
            wasPanDragFling = false;
            if(enableFlingScrolling) {
                scrollToPage(isLeft);
            }
        } else if (isPanning() || isDragging() || isFlinging()) {
            wasPanDragFling = true;
        }
    }

    public void controllByDiff(boolean isLeft, float diff){
        // Alpha follows the fraction of a pane width scrolled: with width 600 and diff 150, the
        // current page gets 0.75 and the neighbour 0.25. The edge test passes unless the pane is
        // at both edges at once.
        if(diff > 0 && (!isLeftEdge()|| !isRightEdge())){
            BonusActor bonusActor ;
            int toPage = getTargetPageNumber(isLeft);
            bonusActor = (BonusActor) content.getChildren().get(toPage);
            if(currentPage.currActor != null) {
                currentPage.currActor.controllAlpha(1 - diff / getWidth());
            }
            if(bonusActor != null) {
                bonusActor.controllAlpha(diff / getWidth());
            }
        }

    }

    @Override
    public float getVisualScrollY() {
        return super.getVisualScrollY();
    }

    /**
     * Empty so that outside callers cannot replace the page table that setup() installed.
     */
    @Override
    public void setWidget(Actor widget) {

    }

    @Override
    public void setWidth(float width) {

        super.setWidth(width);
        if(content != null) {
            // Every cell is forced to the pane's width, so each page fills exactly one viewport.
            for (Cell cell : content.getCells()) {
                cell.width(width);
            }

            content.invalidate();
        }
    }

    public void setPageSpacing(float pageSpacing) {
        if(content != null) {
            // Defaults cover cells added later; the loop updates the cells that already exist.
            content.defaults().space(pageSpacing);
            for (Cell cell : content.getCells()) {
                cell.space(pageSpacing);
            }

            content.invalidate();
        }
    }

    public Page getCurrentPage(){
        return currentPage;
    }

    private void setCurrentPage(Page page){
        currentPage = page;
    }

    private int getTargetPageNumber(boolean isRight){
        // Every call resets the pane to smooth, unforced scrolling, even when controllByDiff()
        // calls it every frame.
        setForceScroll(false,false);
        setSmoothScrolling(true);
        int target;
        if(isRight){
            target = currentPage.num + 1;
        }else {
            target = currentPage.num - 1;
        }

        // Wrap-around: with 4 pages, going right from index 3 gives 4, which becomes 0, and going
        // left from 0 gives 3; both wraps switch to a forced, non-smooth jump.
        if(target == content.getColumns()){
            setForceScroll(true,false);
            setSmoothScrolling(false);
            target = 0;
        }else if (target < 0){
            setForceScroll(true,false);
            setSmoothScrolling(false);
            target = content.getColumns() - 1;
        }
        return target;
    }

    public void makeAllAlpha(float alpha){
        for (Actor a : content.getChildren()){
            a.setColor(getColor().r,getColor().g,getColor().b,alpha);
        }
    }

    private void scrollToPage(){

        setForceScroll(false,false);
        setSmoothScrolling(true);
        float width = getWidth();
        float scrollX = getScrollX();
        float maxX = getMaxX();
        Page prevPage = getCurrentPage();
        boolean isRight;
        if(getScrollX() <= prevPage.x){
            isRight = true;
        }else {
            isRight = false;
        }
        boolean isLeft;
        if(getScrollX() >= prevPage.x){
            isLeft = true;
        }else {
            isLeft = false;
        }

        if(prevPage != null ) {
            Utils.write(TAG,"Flinging =" +getScrollX()+ " left=" + isLeft + " right=" + isRight + " Current=" + prevPage.x + " isLEftEdge="+isLeftEdge());
        }

        // At either end of the scroll range nothing is chosen and the current page is kept.
        if (scrollX >= maxX || scrollX <= 0) {
            return; // Can't scroll past left or right-most page.
        }

        Array<Actor> pages = content.getChildren();

        Page targetPage = new Page();

        float pageX = 0;
        float pageWidth = 0;
        if (pages.size > 0) {

            for (Actor a : pages) {
                BonusActor bonusActor = (BonusActor) a;
                pageX = a.getX();
                pageWidth = a.getWidth();
                if (isRight) {
                    // Going right, the target is the first page whose midpoint lies past the
                    // scroll offset. Its num is the bonus id, not the row index.
                    if (scrollX < pageX + pageWidth * 0.5) {
                        targetPage.num = bonusActor.getId();
                        targetPage.x = pageX;
                        targetPage.width = pageWidth;
                        targetPage.currActor = (BonusActor) a;
                        break;
                    }
                } else {
                    // Both sides add pageWidth/2, so this reduces to scrollX < pageX, which picks
                    // the first page that starts past the offset.
                    if (pageWidth / 2 + scrollX < pageWidth / 2 + pageX) {
                        targetPage.num = bonusActor.getId();
                        targetPage.x = pageX;
                        targetPage.width = pageWidth;
                        targetPage.currActor = (BonusActor) a;
                        break;
                    }
                }
            }

            if (mCallback != null) {
                mCallback.started(targetPage);
                if(! enableFlingScrolling) {
                    currentPage.hide();
                }
            }

            // Center page in scroll pane.
            setScrollX(MathUtils.clamp(pageX - (width - pageWidth) / 2, 0, maxX));

            targetPage.show();
            setCurrentPage(targetPage);
        }
    }

    public void scrollToPage(boolean toRight) {
        float width = getWidth();
        float scrollX = getScrollX();
        float maxX = getMaxX();
        // Here num is the row index, found by counting children up to the wrapped target.
        int toPage = getTargetPageNumber(toRight);

        Array<Actor> pages = content.getChildren();
        float pageX = 0;
        float pageWidth = 0;
        int pageNum = 0;
        Page targetPage = new Page();

        if (pages.size > 0) {

            for (Actor a : pages) {
                pageX = a.getX();
                pageWidth = a.getWidth();
                if (pageNum == toPage) {
                    targetPage.num = pageNum;
                    targetPage.x = pageX;
                    targetPage.width = pageWidth;
                    targetPage.currActor = (BonusActor) a;
                    break;
                }
                pageNum++;
            }

            if (mCallback != null) {
                mCallback.started(targetPage);
                currentPage.hide();
            }

            // Center page in scroll pane.
            MathUtils.clamp(pageX - (width - pageWidth) / 2, 0, maxX);
            setScrollX(MathUtils.clamp(pageX - (width - pageWidth) / 2, 0, maxX));

            targetPage.show();
            setCurrentPage(targetPage);
        }

    }

    public void scrollToPageNumByBonusId(int num,boolean animated){
        if(!animated){
            setForceScroll(true,false);
            setSmoothScrolling(false);
        }

        float width = getWidth();
        float scrollX = getScrollX();
        // Before layout the maximum is still 0, so it is taken from the table's preferred width;
        // otherwise clamping would pin the offset at 0.
        if(getMaxX() == 0){
            this.setMaxX(content.getPrefWidth());
        }
        float maxX = getMaxX();
        int toPage = num;

        Array<Actor> pages = content.getChildren();
        float pageX = 0;
        float pageWidth = 0;
        int pageNum = 0;
        Page targetPage = new Page();

        if (pages.size > 0) {

            for (Actor a : pages) {
                BonusActor bonusActor = (BonusActor) a;
                pageX = a.getX();
                pageWidth = a.getWidth();
                // Pages are matched by bonus id, but num stores the row index. If no id matches,
                // pageX is left at the last page's x and the stored page has no actor, so show()
                // does nothing.
                if (bonusActor.getId() == toPage) {
                    targetPage.num = pageNum;
                    targetPage.x = pageX;
                    targetPage.width = pageWidth;
                    targetPage.currActor = (BonusActor) a;
                    break;
                }
                pageNum++;
            }

            if (mCallback != null) {
                mCallback.started(targetPage);
                currentPage.hide();
            }

            // Center page in scroll pane.
            MathUtils.clamp(pageX - (width - pageWidth) / 2, 0, maxX);
            setScrollX(MathUtils.clamp(pageX - (width - pageWidth) / 2, 0, maxX));

            targetPage.show();
            setCurrentPage(targetPage);
        }
    }

    public void setEnableFlingScrolling(boolean enableFlingScrolling){
        this.enableFlingScrolling = enableFlingScrolling;

    }

    /**
     * Records one page's actor, its x and width in the content table, and a number that is a row
     * index or a bonus id depending on which scroll method built it.
     */
    public class Page {

        BonusActor currActor;
        float x, y;
        float width, height;
        int num = 0;


        public void hide() {
            if(currActor != null) {
                // The fade-out takes 0.1 s, shorter than the TIME_FADE_IN used by show().
                currActor.addAction(Actions.sequence(Actions.fadeOut(0.1f)));
            }
        }

        public void show() {
            if(currActor != null) {
                currActor.addAction(Actions.sequence(Actions.fadeIn(TIME_FADE_IN)));
            }
        }

        public BonusActor getActor() {
            return currActor;
        }

        public int getNum(){
            return num;
        }

        public void act(float delta) {
            // Needs an actor; unlike hide() and show(), it has no null check.
            currActor.act(delta);
        }
    }
    @Override
    protected void visualScrollX(float pixelsX) {
        super.visualScrollX(pixelsX);
        // The rounded offset is compared with the stored x, so the listener's complete() fires
        // only on a frame that lands on that whole pixel.
        if(Math.round(pixelsX) == currentPage.x && mCallback != null){
            mCallback.complete();
        }
    }

    private void checkBounds(float scrollX){
        Rectangle bounds = new Rectangle(getX(),getY(),getWidth(),getHeight());

        int id;
        BonusActor bonusActor ;
        id = (int) (scrollX % bounds.getWidth());
        if(id >= 0 && id < getChildren().size) {
            bonusActor = (BonusActor) content.getChildren().get(id - 1);
            Utils.write(TAG, "" + bonusActor);
        }

    }

    public void addScrollCompleteListener(ShopScrollListener callback) {
        mCallback = callback;
    }

    /**
     * started() gets the target before the jump or animation begins; complete() fires when the
     * visible offset reaches the current page.
     */
    public interface ShopScrollListener{
        void complete();
        void started(Page targetPage);
    }

}
