package cn.w38s.mahjong;

/** The scene a person sees on top, for tests outside this package. */
public final class Screen {
    public static Scene top(Host host) {
        return host.view.painter.topScene();
    }
}
