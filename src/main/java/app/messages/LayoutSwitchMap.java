/*
 * Builds a lookup table once, when the class is first initialized. The slots for eight
 * MethodToInvoke constants get the numbers 1 to 8, and every other slot keeps 0.
 */
package app.messages;

import com.google.protobuf.GeneratedMessageLite;

// Maps each MethodToInvoke ordinal to its switch case index.
public class LayoutSwitchMap {
   /**
    * Sized to the number of MethodToInvoke constants, so every ordinal has a slot.
    */
   public static final int[] SWITCH_MAP = new int[GeneratedMessageLite.MethodToInvoke.values().length];

   static {
      // Each assignment has its own catch. A NoSuchFieldError for one constant missing at run time
      // leaves only that slot at 0 and does not stop the rest.
      try {
         SWITCH_MAP[GeneratedMessageLite.MethodToInvoke.NEW_MUTABLE_INSTANCE.ordinal()] = 1;
      } catch (NoSuchFieldError e) {}
      try {
         SWITCH_MAP[GeneratedMessageLite.MethodToInvoke.IS_INITIALIZED.ordinal()] = 2;
      } catch (NoSuchFieldError e) {}
      try {
         SWITCH_MAP[GeneratedMessageLite.MethodToInvoke.MAKE_IMMUTABLE.ordinal()] = 3;
      } catch (NoSuchFieldError e) {}
      try {
         SWITCH_MAP[GeneratedMessageLite.MethodToInvoke.NEW_BUILDER.ordinal()] = 4;
      } catch (NoSuchFieldError e) {}
      try {
         SWITCH_MAP[GeneratedMessageLite.MethodToInvoke.VISIT.ordinal()] = 5;
      } catch (NoSuchFieldError e) {}
      try {
         SWITCH_MAP[GeneratedMessageLite.MethodToInvoke.MERGE_FROM_STREAM.ordinal()] = 6;
      } catch (NoSuchFieldError e) {}
      try {
         SWITCH_MAP[GeneratedMessageLite.MethodToInvoke.GET_DEFAULT_INSTANCE.ordinal()] = 7;
      } catch (NoSuchFieldError e) {}
      try {
         SWITCH_MAP[GeneratedMessageLite.MethodToInvoke.GET_PARSER.ordinal()] = 8;
      } catch (NoSuchFieldError e) {}
   }
}
