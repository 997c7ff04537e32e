package main.org_alone140688384116;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
