package app.messages;

/**
 * Names the type of Settings.Builder's selector constructor, like the switch-map classes the other
 * Builders take. NEW_BUILDER passes null and no member of it is ever read, so it has none.
 */
public class InvokeSwitchMapAlt {
}
