package cn.w38s.mahjong;

/**
 * The background loop, one object shared between activities: its raw clip name and whether it has
 * been started.
 */
public enum BackgroundMusic {
  MUSIC("game_bg");

  private final String name;
  private volatile boolean playing;

  BackgroundMusic(String name) {
    this.name = name;
  }

  public String getName() {
    return name;
  }

  public boolean isPlaying() {
    return playing;
  }

  public void setPlaying(boolean playing) {
    this.playing = playing;
  }
}
