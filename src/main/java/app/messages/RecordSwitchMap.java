package app.messages;

// Maps each MethodToInvoke ordinal to its switch case index.
public class RecordSwitchMap {
   /**
    * One slot per MethodToInvoke constant. Slots not assigned below stay 0.
    */
   public static final int[] SWITCH_MAP = new int[d.f.g.q.MethodToInvoke.values().length];

   static {
      // Each assignment has its own try, so a constant missing at run time leaves only its slot at
      // 0 while the rest are still set.
      try {
         SWITCH_MAP[d.f.g.q.MethodToInvoke.NEW_MUTABLE_INSTANCE.ordinal()] = 1;
      } catch (NoSuchFieldError e) {}
      try {
         SWITCH_MAP[d.f.g.q.MethodToInvoke.IS_INITIALIZED.ordinal()] = 2;
      } catch (NoSuchFieldError e) {}
      try {
         SWITCH_MAP[d.f.g.q.MethodToInvoke.MAKE_IMMUTABLE.ordinal()] = 3;
      } catch (NoSuchFieldError e) {}
      try {
         SWITCH_MAP[d.f.g.q.MethodToInvoke.NEW_BUILDER.ordinal()] = 4;
      } catch (NoSuchFieldError e) {}
      try {
         SWITCH_MAP[d.f.g.q.MethodToInvoke.VISIT.ordinal()] = 5;
      } catch (NoSuchFieldError e) {}
      try {
         SWITCH_MAP[d.f.g.q.MethodToInvoke.MERGE_FROM_STREAM.ordinal()] = 6;
      } catch (NoSuchFieldError e) {}
      try {
         SWITCH_MAP[d.f.g.q.MethodToInvoke.GET_DEFAULT_INSTANCE.ordinal()] = 7;
      } catch (NoSuchFieldError e) {}
      try {
         SWITCH_MAP[d.f.g.q.MethodToInvoke.GET_PARSER.ordinal()] = 8;
      } catch (NoSuchFieldError e) {}
   }
}
