/*
 * Holds three fixed integer resource identifiers as public static constants.
 */
package app.ids;

public final class ResourceIds {
    public static final int firstResourceId = 2130903085;
    public static final int secondResourceId = 2130903633;
    public static final int thirdResourceId = 2130903861;

}
