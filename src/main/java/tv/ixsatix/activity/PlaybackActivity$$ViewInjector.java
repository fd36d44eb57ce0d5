/*
 * Fills PlaybackActivity's seven view fields from a view source: the video texture view, the
 * bottom bar, and the host avatar, name and control buttons. Each is a required lookup cast to the
 * field's type, and reset nulls them all.
 */
package tv.ixsatix.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;
import com.ksyun.media.player.KSYTextureView;

import tv.ixsatix.R;

public class PlaybackActivity$$ViewInjector {
  /**
   * Because every lookup is required, a layout without any of these ids fails here at once rather
   * than on first use.
   */
  public static void inject(ButterKnife.Finder finder, final PlaybackActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.texture_view, "field 'mVideoView'");
    target.mVideoView = (KSYTextureView) view;
    view = finder.findRequiredView(source, R.id.bottom_controller_layout, "field 'bottomControllerLayout'");
    target.bottomControllerLayout = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.avatar, "field 'avatar'");
    target.avatar = (SimpleDraweeView) view;
    view = finder.findRequiredView(source, R.id.name, "field 'name'");
    target.name = (TextView) view;
    view = finder.findRequiredView(source, R.id.play_btn, "field 'playBtn'");
    target.playBtn = (ImageView) view;
    view = finder.findRequiredView(source, R.id.share_btn, "field 'shareBtn'");
    target.shareBtn = (ImageView) view;
    view = finder.findRequiredView(source, R.id.close_btn, "field 'closeBtn'");
    target.closeBtn = (ImageView) view;
  }

  /**
   * Clears all seven references. Nothing here stops or releases the player; PlaybackActivity does
   * that in onDestroy.
   */
  public static void reset(PlaybackActivity target) {
    target.mVideoView = null;
    target.bottomControllerLayout = null;
    target.avatar = null;
    target.name = null;
    target.playBtn = null;
    target.shareBtn = null;
    target.closeBtn = null;
  }
}
