package cn.w38s.mahjong;

public final class BuildConfig {

  public static final boolean DEBUG = false;
}
