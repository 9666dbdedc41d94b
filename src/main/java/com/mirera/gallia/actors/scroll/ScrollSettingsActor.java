/*
 * Builds a settings panel as a scene2d group: two sound toggles, two social buttons and a
 * three-by-three grid of language flag buttons, framed by decorative lines and a separator
 * caption. The constructor creates every button first, then lays them out in nested tables and
 * sizes the group from the packed outer table. Sound toggles report to this class, which forwards
 * their state to the game and plays feedback sounds. Language buttons report to an inner
 * controller that keeps exactly one flag active, switches the game's language and refreshes the
 * caption text from the new bundle.
 */
package com.mirera.gallia.actors.scroll;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.mirera.gallia.MyGdxGame;
import com.mirera.gallia.actors.FlatButtonActor;
import com.mirera.gallia.managers.Assets;
import com.mirera.gallia.managers.CoreLanguageManager;
import com.mirera.gallia.managers.CoreSettingsManager;
import com.mirera.gallia.managers.SoundManager;
import com.mirera.gallia.managers.Utils;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class ScrollSettingsActor extends Group implements FlatButtonActor.SettingsButtonListener {
    private static final String TAG = "ScrollSettingsActor";

    private Texture mSeparatorTexture;

    private Table mTable, mTableSocial, mTableSound;

    private FlatButtonActor mSoundButton, mFxButton,
            mSocialFbButton, mSocialTwButton,
            mLangEngBtn, mLangDeBtn, mLangFraBtn, mLangEspBtn,
            mLangChinaBtn, mLangJpBtn, mLangPtBtn, mLangKrBtn, mLangRusBtn;

    private Label.LabelStyle labelStyle;

    private LanguageButtonController mControllerLang;
    private MyGdxGame game;

    /**
     * Buttons must exist before the tables reference them, so the three init calls run first; the
     * group takes the parent's position and width but the packed table's height. separatorHeight
     * is an int, so every padding derived from it uses integer division: a 30 px separator gives
     * 15 px between columns, 10 px above the caption and 7 px around the lower line.
     */
    public ScrollSettingsActor(MyGdxGame game, Group parent) {
        this.game = game;

        initMultimediaButtons();
        initSocialButtons();
        initLangButtons();

        mTable = new Table();

        mTable.top().center();
        mTable.setFillParent(true);
        int separatorHeight = Assets.settingsSeparator.getHeight();

        // The skin is used only to construct the caption label; its style is replaced right away
        // by setTextToLanguageLabel.
        Skin skin = getSkin();
        Image lineImage = new Image(Assets.feedbackLine);
        Image lineImage2 = new Image(Assets.feedbackLine );

        float lineHeight = lineImage.getHeight();
        float lineWidth = lineImage.getWidth();

        mTableSound = new Table();
        // Sound and music toggles sit in the left column, the social buttons in the right, half a
        // separator height apart.
        mTableSound.add(mSoundButton).padRight(separatorHeight / 2);
        mTableSound.add(mSocialFbButton);
        mTableSound.row();
        mTableSound.add(mFxButton).padRight(separatorHeight / 2);
        mTableSound.add(mSocialTwButton);


        Table sep = new Table();
        // The separator image becomes the table background, and the caption cell is forced to the
        // separator's height so the text sits on it.
        Drawable drawable = new TextureRegionDrawable(new TextureRegion(Assets.settingsSeparator));
        sep.setBackground(drawable);

        initLabelStyle();

        languageLabel = new Label("", skin);
        String text = game.getStringCurrentBundle("settings_language");
        setTextToLanguageLabel(text);


        sep.add(languageLabel).height(separatorHeight).colspan(2).center();

        Table mTableLang = new Table();

        // Fills the language grid row by row, three flags per row; only the centre cell gets extra
        // padding, which spaces out the middle row and column.
        mTableLang.add(mLangChinaBtn);
        mTableLang.add(mLangDeBtn);
        mTableLang.add(mLangEngBtn);
        mTableLang.row();
        mTableLang.add(mLangEspBtn);
        mTableLang.add(mLangFraBtn).pad(separatorHeight / 4);
        mTableLang.add(mLangJpBtn);
        mTableLang.row();
        mTableLang.add(mLangKrBtn);
        mTableLang.add(mLangPtBtn);
        mTableLang.add(mLangRusBtn);


        mTable.add(lineImage).width(lineWidth).height(lineHeight).colspan(2);
        mTable.row();
        mTable.add(mTableSound);
        mTable.row();
        mTable.add(sep).padBottom(separatorHeight / 2).padTop(separatorHeight / 3).width(lineWidth).colspan(2);
        mTable.row();
        mTable.add(mTableLang).width(lineWidth);
        mTable.row();
        mTable.add(lineImage2).width(lineWidth).height(lineHeight).colspan(2).padBottom(separatorHeight / 4).padTop(separatorHeight / 4);

        mTable.pack();

        // The outer table fills this group, so the group's height is taken from the packed table
        // to fit its content.
        setBounds(parent.getX(), parent.getY(), parent.getWidth(), mTable.getHeight());
        setPosition(parent.getX(), parent.getY());

        addActor(mTable);
    }

    /**
     * Both toggles start in the state held by CoreSettingsManager, so the panel matches saved
     * settings when it opens.
     */
    private void initMultimediaButtons() {
        mSoundButton = new FlatButtonActor(game, Assets.settingsSoundNormal, Assets.settingsSoundDisable);
        mSoundButton.setState(CoreSettingsManager.isSoundOn);
        mSoundButton.setListener(this);


        mFxButton = new FlatButtonActor(game, Assets.settingsFxNormal, Assets.settingsFxDisable);
        mFxButton.setState(CoreSettingsManager.isFxOn);
        mFxButton.setListener(this);
    }

    private void initSocialButtons() {
        // Both social buttons receive the same texture for their two states, so they look the same
        // in either state.
        mSocialFbButton = new FlatButtonActor(game, Assets.settingsSocialFacebookNormal, Assets.settingsSocialFacebookNormal);
        mSocialFbButton.setListener(this);

        mSocialTwButton = new FlatButtonActor(game, Assets.settingsSocialTwitterNormal, Assets.settingsSocialTwitterNormal);
        mSocialTwButton.setListener(this);
    }

    /**
     * Pairs each language button with its language in one map that drives both restoring the saved
     * choice and handling clicks.
     */
    private void initLangButtons() {
        if (game != null) {

            Map<FlatButtonActor, CoreLanguageManager.LANG> langButtonsList = new HashMap<FlatButtonActor, CoreLanguageManager.LANG>(9);

            mLangChinaBtn = new FlatButtonActor(game, Assets.settingsLangChinaNormal, Assets.settingsLangChinaDisable);
            mLangEngBtn = new FlatButtonActor(game, Assets.settingsLangEngNormal, Assets.settingsLangEngDisabled);
            mLangDeBtn = new FlatButtonActor(game, Assets.settingsLangDeNormal, Assets.settingsLangDeDisable);
            mLangEspBtn = new FlatButtonActor(game, Assets.settingsLangEspNormal, Assets.settingsLangEspDisabled);
            mLangFraBtn = new FlatButtonActor(game, Assets.settingsLangFraNormal, Assets.settingsLangFraDisabled);
            mLangJpBtn = new FlatButtonActor(game, Assets.settingsLangJpNormal, Assets.settingsLangJpDisabled);
            mLangKrBtn = new FlatButtonActor(game, Assets.settingsLangKrNormal, Assets.settingsLangKrDisabled);
            mLangPtBtn = new FlatButtonActor(game, Assets.settingsLangPtNormal, Assets.settingsLangPtDisabled);
            mLangRusBtn = new FlatButtonActor(game, Assets.settingsLangRusNormal, Assets.settingsLangRusDisabled);

            langButtonsList.put(mLangChinaBtn, CoreLanguageManager.LANG.CHINESE);
            langButtonsList.put(mLangEngBtn, CoreLanguageManager.LANG.ENGLISH);
            langButtonsList.put(mLangDeBtn, CoreLanguageManager.LANG.GERMAN);
            langButtonsList.put(mLangEspBtn, CoreLanguageManager.LANG.ESPANIAN);
            langButtonsList.put(mLangFraBtn, CoreLanguageManager.LANG.FRANCE);
            langButtonsList.put(mLangJpBtn, CoreLanguageManager.LANG.JAPAN);
            langButtonsList.put(mLangKrBtn, CoreLanguageManager.LANG.KOREAN);
            langButtonsList.put(mLangPtBtn, CoreLanguageManager.LANG.PORTUGAL);
            langButtonsList.put(mLangRusBtn, CoreLanguageManager.LANG.RUSSIAN);

            mControllerLang = new LanguageButtonController(langButtonsList);
        }

    }

    /**
     * Keeps the language flags behaving as a single-choice group and applies a new language when a
     * different flag is clicked.
     */
    private class LanguageButtonController implements FlatButtonActor.SettingsButtonListener {
        private FlatButtonActor currentSelectedActor = null;
        private Map<FlatButtonActor, CoreLanguageManager.LANG> listBtn;


        /**
         * listBtn must be set before getSavedLanguage, which reads it; the buttons are switched to
         * non-statable and wired to this controller afterwards.
         */
        public LanguageButtonController(Map<FlatButtonActor, CoreLanguageManager.LANG> list) {
            listBtn = list;

            getSavedLanguage();

            for (Map.Entry<FlatButtonActor, CoreLanguageManager.LANG> entry : list.entrySet()) {
                entry.getKey().setListener(this);
                entry.getKey().setStatable(false);
            }
        }

        /**
         * Activates the given button, records it as the current one and disables every other flag,
         * so at most one flag stays active.
         */
        public void iterateThrouhg(FlatButtonActor selectedButton) {
            if (listBtn != null) {

                selectedButton.makeActiv();
                currentSelectedActor = selectedButton;

                Utils.write(TAG, listBtn.get(selectedButton).toString());

                //make other buttons inactive
                for (Map.Entry<FlatButtonActor, CoreLanguageManager.LANG> entry : listBtn.entrySet()) {
                    FlatButtonActor actor = entry.getKey();
                    if (actor != selectedButton) {
                        actor.makeDisabled();
                    }
                }
            }
        }


        /**
         * Selects the flag whose language name equals the saved locale string, ignoring case; if
         * none matches, no flag is selected and currentSelectedActor stays null.
         */
        public void getSavedLanguage() {
            if (game != null) {
                String locale = game.getCurrentLanguagePrefs();

                if (listBtn != null) {
                    for (Map.Entry<FlatButtonActor, CoreLanguageManager.LANG> entry : listBtn.entrySet()) {
                        CoreLanguageManager.LANG lang = entry.getValue();
                        FlatButtonActor actor = entry.getKey();

                        if (lang.toString().equalsIgnoreCase(locale)) {
                            iterateThrouhg(actor);
                        }
                    }
                }
            }
        }

        @Override
        public void click(FlatButtonActor actor) {
            game.getSoundManager().play(SoundManager.SoundType.SETTINGS_LANG_CLICK);
            // A language switch happens only when a saved language was matched at construction and
            // the clicked flag differs from the current one; clicking the active flag only plays
            // the sound.
            if (listBtn != null && currentSelectedActor != null) {
                if (currentSelectedActor != actor) {
                    iterateThrouhg(actor);

                    String lang = listBtn.get(actor).toString();
                    if (lang.equalsIgnoreCase(Locale.CHINESE.toString())
                            || lang.equalsIgnoreCase(Locale.JAPANESE.toString())
                            || lang.equalsIgnoreCase(Locale.KOREAN.toString())) {
                    }
                    // The language is loaded and made current before the caption is refreshed, so
                    // "settings_language" is read from the new bundle rather than the old one.
                    game.loadLanguageIfNeeded(lang);
                    game.getLanguageManager().setCurrentLanguage(
                            listBtn.get(actor).toString());

                    String text = game.getStringCurrentBundle("settings_language");
                    setTextToLanguageLabel(text);

                }
            }
        }

        /**
         * Language flags play their sound in click, so state changes need no handling here.
         */
        @Override
        public void stateChanged(FlatButtonActor.State currentState) {

        }
    }

    /**
     * Assigned once in the constructor and re-styled and re-texted on every language change.
     */
    private final Label languageLabel;

    /**
     * Rebuilt on each call, so the label picks up whatever font Assets.fontAbout holds at that
     * moment.
     */
    private void initLabelStyle() {
        labelStyle = new Label.LabelStyle();

        labelStyle.fontColor = Color.valueOf("E7DECC");
        labelStyle.font = Assets.fontAbout;
    }

    /**
     * Loads the skin from data/uiskin.json and sets nearest filtering on the first texture of its
     * atlas; an atlas without textures would make next() throw.
     */
    private Skin getSkin() {
        Skin skin = new Skin(Gdx.files.internal("data/uiskin.json"));
        Texture texture = skin.getAtlas().getTextures().iterator().next();
        texture.setFilter(Texture.TextureFilter.Nearest, Texture.TextureFilter.Nearest);

        return skin;
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        super.draw(batch, parentAlpha);
    }

    @Override
    public void act(float delta) {
        super.act(delta);
    }

    /**
     * Changes only the table's padding; the group's bounds, set once in the constructor, are not
     * recalculated here.
     */
    public void setPaddingTop(float val) {
        if (mTable != null) {
            mTable.padTop(val);
        }
    }

    public void setPaddingBot(float val) {
        if (mTable != null) {
            mTable.padBottom(val);
        }
    }

    /**
     * Forwards the toggle's current active state to the game: the Fx button goes through
     * enableMusic and the sound button through enableSound. Social buttons fall through both
     * branches and do nothing.
     */
    @Override
    public void click(FlatButtonActor actor) {
        //handle click sound/fx
        if (actor == mFxButton) {
            if (game != null)
                game.enableMusic(mFxButton.isActiveState());
        } else if (actor == mSoundButton) {
            if (game != null)
                game.enableSound(mSoundButton.isActiveState());
        }
    }

    /**
     * Plays a distinct sound when a toggle becomes active or passive; other states play nothing.
     */
    @Override
    public void stateChanged(FlatButtonActor.State currentState) {
        //handle proper sounds
        switch (currentState) {
            case Activ:
                game.getSoundManager().play(SoundManager.SoundType.SETTINGS_FLAT_ACTIVE);
                break;
            case Passiv:
                game.getSoundManager().play(SoundManager.SoundType.SETTINGS_FLAT_BREAK);
                break;
        }

    }

    /**
     * The label must already be assigned in the constructor before this runs; invalidate makes the
     * label lay out the new text again on the next pass.
     */
    private void setTextToLanguageLabel(String text) {
        initLabelStyle();
        languageLabel.setStyle(labelStyle);
        Utils.write(TAG, "CLICK = " + text);
        languageLabel.setText(text);
        languageLabel.invalidate();
    }
}
