/*
 * Holds one public, static integer array containing a single identifier.
 */
package resources;

public abstract class ResourceIds {
    public static final int[] ids = new int[]{2130968997};
}
