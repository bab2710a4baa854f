/*
 * Binds the update-check layout, a LinearLayout root holding a download button, a progress bar,
 * progress and status text, and a title. Either inflate overload inflates the layout and hands the
 * root to bind. bind looks up the five children by id in order and builds the binding only once
 * all are found, throwing otherwise.
 */
package org.daldano.androidtv.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import org.daldano.androidtv.R;

public final class ActivityUpdateCheckBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button downloadButton;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final TextView progressText;

  @NonNull
  public final TextView statusText;

  @NonNull
  public final TextView updateAppTitle;

  /**
   * Only bind calls this, after each of the five views has been found, so no field is ever null.
   */
  private ActivityUpdateCheckBinding(@NonNull LinearLayout rootView,
      @NonNull Button downloadButton, @NonNull ProgressBar progressBar,
      @NonNull TextView progressText, @NonNull TextView statusText,
      @NonNull TextView updateAppTitle) {
    this.rootView = rootView;
    this.downloadButton = downloadButton;
    this.progressBar = progressBar;
    this.progressText = progressText;
    this.statusText = statusText;
    this.updateAppTitle = updateAppTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityUpdateCheckBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root is inflated detached and without layout parameters from any
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityUpdateCheckBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with false lets the root's layout_ attributes be resolved without attaching
    // it. If attachToParent is true, parent must be non-null, or addView throws a
    // NullPointerException.
    View root = inflater.inflate(R.layout.activity_update_check, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityUpdateCheckBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    // For example, if download_button exists but progress_bar does not, id is left at
    // R.id.progress_bar and the remaining lookups are skipped.
    missingId: {
      id = R.id.download_button;
      Button downloadButton = ViewBindings.findChildViewById(rootView, id);
      if (downloadButton == null) {
        break missingId;
      }

      id = R.id.progress_bar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.progress_text;
      TextView progressText = ViewBindings.findChildViewById(rootView, id);
      if (progressText == null) {
        break missingId;
      }

      id = R.id.status_text;
      TextView statusText = ViewBindings.findChildViewById(rootView, id);
      if (statusText == null) {
        break missingId;
      }

      id = R.id.update_app_title;
      TextView updateAppTitle = ViewBindings.findChildViewById(rootView, id);
      if (updateAppTitle == null) {
        break missingId;
      }

      // The layout's root must be a LinearLayout for this cast to succeed.
      return new ActivityUpdateCheckBinding((LinearLayout) rootView, downloadButton, progressBar,
          progressText, statusText, updateAppTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
