/*
 * Help screen that shows HTML pages from the app assets in a WebView: GB rules, SC rules and an
 * about page, each picked by a button. Setup runs from a Runnable posted in onCreate. It opens the
 * page matching the rule type stored in Config and installs the control bar through
 * ControlBarUtil. Each page switch reloads the HTML, highlights the matching button and flings the
 * scroll views. Pause and resume pause, resume or start the shared background music loop.
 */
package cn.w38s.mahjong;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ScrollView;

import cn.w38s.mahjong.logic.Config;
import cn.w38s.mahjong.model.RuleType;
import cn.w38s.mahjong.sound.SoundAgent;
import cn.w38s.mahjong.utils.FileUtil;

public class HelpActivity extends ActivityBase {

  /**
   * Relative links inside the loaded HTML resolve against this asset base URL.
   */
  private static final String BASE_URL = "file:///android_asset/";
  private static final String GB_RULES_FILE = "gb_rules.htm";
  private static final String SC_RULES_FILE = "sc_rules.htm";
  private static final String ABOUT_FILE = "about.htm";
  private static final String MIME_TYPE = "text/html";
  private static final String ENCODING = "utf-8";

  /**
   * Same BackgroundMusic.MUSIC object the main activity uses, so its playing flag carries across
   * both activities.
   */
  private BackgroundMusic music;
  private WebView webView;

  /**
   * Called when the activity is first created.
   */
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.help);
    music = BackgroundMusic.MUSIC;

    // The Handler is bound to the main thread, so setup runs as a later message after onCreate has
    // returned.
    new Handler().post(new Runnable() {
      public void run() {
        setupComponents();
      }
    });
  }

  private void setupComponents() {
    webView = (WebView) findViewById(R.id.content);
    webView.setBackgroundColor(Color.TRANSPARENT);
    WebSettings webViewSettings = webView.getSettings();
    webViewSettings.setJavaScriptEnabled(true);
    webViewSettings.setDefaultTextEncodingName(ENCODING);
    findViewById(R.id.gb_rule).setOnClickListener(new View.OnClickListener() {
      public void onClick(View view) {
        SoundAgent.get().play("click", null);
        showPage(GB_RULES_FILE);
      }
    });

    findViewById(R.id.sc_rule).setOnClickListener(new View.OnClickListener() {
      public void onClick(View view) {
        SoundAgent.get().play("click", null);
        showPage(SC_RULES_FILE);
      }
    });

    findViewById(R.id.about).setOnClickListener(new View.OnClickListener() {
      public void onClick(View view) {
        SoundAgent.get().play("click", null);
        showPage(ABOUT_FILE);
      }
    });
    // The first page follows the stored rule type: GB rules when isGuoBiao is true, SC rules
    // otherwise.
    RuleType gameType = Config.get().getRuleType();
    showPage(gameType.isGuoBiao() ? GB_RULES_FILE : SC_RULES_FILE);
    ControlBarUtil.init(this, music);
  }

  private void showPage(String file) {
    // The page text is read through FileUtil by file name and passed to the WebView as a string.
    String content = FileUtil.getContent(this, file);

    Button scButton = (Button) findViewById(R.id.sc_rule);
    Button gbButton = (Button) findViewById(R.id.gb_rule);
    Button aboutButton = (Button) findViewById(R.id.about);
    // Any file other than the two rule pages highlights the about button.
    if (file.equals(SC_RULES_FILE)) {
      scButton.setBackgroundResource(R.drawable.help_sc_foucus);
      gbButton.setBackgroundResource(R.drawable.help_gb_normal);
      aboutButton.setBackgroundResource(R.drawable.btn_about_normal);
    } else if (file.equals(GB_RULES_FILE)) {
      scButton.setBackgroundResource(R.drawable.help_sc_normal);
      gbButton.setBackgroundResource(R.drawable.help_gb_foucus);
      aboutButton.setBackgroundResource(R.drawable.btn_about_normal);
    } else {
      scButton.setBackgroundResource(R.drawable.help_sc_normal);
      gbButton.setBackgroundResource(R.drawable.help_gb_normal);
      aboutButton.setBackgroundResource(R.drawable.btn_about_focus);
    }

    ScrollView scrollView = (ScrollView) findViewById(R.id.help_scroll);
    // Both flings use the same large positive velocity before the new content is loaded.
    scrollView.fling(300000);
    webView.flingScroll(0, 300000);
    // The base URL lets relative resources in the page load from assets. The history URL is null.
    webView.loadDataWithBaseURL(BASE_URL, content, MIME_TYPE, ENCODING, null);
  }

  @Override
  protected void onPause() {
    // Music is paused only when game sound is enabled.
    if (Config.get().isGameSound()) {
      SoundAgent.get().pauseClip(music.getName());
    }
    super.onPause();
  }

  @Override
  protected void onResume() {
    super.onResume();
    // Unlike onPause, this does not check the sound setting. The playing flag alone decides
    // between resuming the clip and starting the loop and setting the flag.
    if (music.isPlaying()) {
      SoundAgent.get().resumeClip(music.getName());
    } else {
      SoundAgent.get().startLoop(music.getName());
      music.setPlaying(true);
    }
  }
}
