/*
 * Holds typed references to the IPTV player layout: a FrameLayout root plus six children, among
 * them a media3 PlayerView, a loading spinner, and the channel name, group, logo and info views.
 * Both inflate overloads end in bind, which can also take a root that is already inflated. bind
 * finds every child by id and builds the instance only when all are present, so each public field
 * is non-null.
 */
package org.daldano.androidtv.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.media3.ui.PlayerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import org.daldano.androidtv.R;

public final class ActivityIptvPlayerBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView iptvChannelGroup;

  @NonNull
  public final LinearLayout iptvChannelInfo;

  @NonNull
  public final ImageView iptvChannelLogo;

  @NonNull
  public final TextView iptvChannelName;

  @NonNull
  public final ProgressBar iptvLoading;

  @NonNull
  public final PlayerView iptvPlayerView;

  /**
   * Private so that bind is the only way to build an instance, and only after every view has been
   * found.
   */
  private ActivityIptvPlayerBinding(@NonNull FrameLayout rootView,
      @NonNull TextView iptvChannelGroup, @NonNull LinearLayout iptvChannelInfo,
      @NonNull ImageView iptvChannelLogo, @NonNull TextView iptvChannelName,
      @NonNull ProgressBar iptvLoading, @NonNull PlayerView iptvPlayerView) {
    this.rootView = rootView;
    this.iptvChannelGroup = iptvChannelGroup;
    this.iptvChannelInfo = iptvChannelInfo;
    this.iptvChannelLogo = iptvChannelLogo;
    this.iptvChannelName = iptvChannelName;
    this.iptvLoading = iptvLoading;
    this.iptvPlayerView = iptvPlayerView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityIptvPlayerBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root gets no layout parameters from a container and is not
    // attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityIptvPlayerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the root's layout parameters can be resolved against it, and
    // attaching is left to the next step. If attachToParent is true, parent must be non-null, or
    // addView throws a NullPointerException.
    View root = inflater.inflate(R.layout.activity_iptv_player, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityIptvPlayerBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    // Checks run in a fixed order, so if both the group text and the logo are absent, the error
    // names iptv_channel_group, the first one tried.
    missingId: {
      id = R.id.iptv_channel_group;
      TextView iptvChannelGroup = ViewBindings.findChildViewById(rootView, id);
      if (iptvChannelGroup == null) {
        break missingId;
      }

      id = R.id.iptv_channel_info;
      LinearLayout iptvChannelInfo = ViewBindings.findChildViewById(rootView, id);
      if (iptvChannelInfo == null) {
        break missingId;
      }

      id = R.id.iptv_channel_logo;
      ImageView iptvChannelLogo = ViewBindings.findChildViewById(rootView, id);
      if (iptvChannelLogo == null) {
        break missingId;
      }

      id = R.id.iptv_channel_name;
      TextView iptvChannelName = ViewBindings.findChildViewById(rootView, id);
      if (iptvChannelName == null) {
        break missingId;
      }

      id = R.id.iptv_loading;
      ProgressBar iptvLoading = ViewBindings.findChildViewById(rootView, id);
      if (iptvLoading == null) {
        break missingId;
      }

      id = R.id.iptv_player_view;
      PlayerView iptvPlayerView = ViewBindings.findChildViewById(rootView, id);
      if (iptvPlayerView == null) {
        break missingId;
      }

      // The cast requires the layout's root element to be a FrameLayout, or a ClassCastException
      // is thrown here.
      return new ActivityIptvPlayerBinding((FrameLayout) rootView, iptvChannelGroup,
          iptvChannelInfo, iptvChannelLogo, iptvChannelName, iptvLoading, iptvPlayerView);
    }
    // Reached only through a break, when id still holds the id that failed. A missing
    // iptv_loading, for example, yields a message ending in its resource name in
    // package:type/entry form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
