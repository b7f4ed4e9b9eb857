/*
 * Holds the app's custom permission name as a string constant that code can reference.
 */
package sr.amarastha;

public final class Manifest {

    public static final class permission {

    	public static final String C2D_MESSAGE = "sr.amarastha.permission.C2D_MESSAGE";
    }

}
