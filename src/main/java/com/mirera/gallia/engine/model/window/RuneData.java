/*
 * Plain holder for one rune's type and opened flag; the RuneData constructor of RuneWindowActor
 * reads both to build an actor, and toString prints them together.
 */
package com.mirera.gallia.engine.model.window;

public class RuneData {

   private RuneWindowActor.RUNE_TYPE type;
   private boolean isOpened = false;

   public void isOpened(boolean isOpened) {
     this.isOpened = isOpened;
   }

   public boolean isOpened() {
      return isOpened;
   }

   public void setType(RuneWindowActor.RUNE_TYPE type) {
      this.type = type;
   }

   public RuneWindowActor.RUNE_TYPE getType() {
      return type;
   }


   @Override
   public String toString() {
      return type + " isOpened = " + isOpened;
   }
}
