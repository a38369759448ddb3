package renbetix.hotdesibhabhivideos;

public final class BuildConfig {

	  public static final boolean DEBUG = true;
}
