/*
 * Binds the custom login layout: a LinearLayout root with an app-name label, username and password
 * fields, a login button and an error text. Both inflate overloads pass the inflated root to bind.
 * bind resolves the five children by id and stops at the first one absent; otherwise it returns an
 * instance whose public fields are all non-null.
 */
package org.daldano.androidtv.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import org.daldano.androidtv.R;

public final class FragmentCustomLoginBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView loginAppName;

  @NonNull
  public final Button loginButton;

  @NonNull
  public final TextView loginError;

  @NonNull
  public final EditText password;

  @NonNull
  public final EditText username;

  /**
   * Reachable only from bind, which supplies views it has already checked for null.
   */
  private FragmentCustomLoginBinding(@NonNull LinearLayout rootView,
      @NonNull TextView loginAppName, @NonNull Button loginButton, @NonNull TextView loginError,
      @NonNull EditText password, @NonNull EditText username) {
    this.rootView = rootView;
    this.loginAppName = loginAppName;
    this.loginButton = loginButton;
    this.loginError = loginError;
    this.password = password;
    this.username = username;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentCustomLoginBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached, with no parent to supply layout parameters for the root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCustomLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // inflate never attaches the root here; only the explicit addView below does that, and it
    // needs parent to be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_custom_login, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentCustomLoginBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    // Lookups run from login_app_name through username in field order, so a layout missing both
    // password and username reports password.
    missingId: {
      id = R.id.login_app_name;
      TextView loginAppName = ViewBindings.findChildViewById(rootView, id);
      if (loginAppName == null) {
        break missingId;
      }

      id = R.id.login_button;
      Button loginButton = ViewBindings.findChildViewById(rootView, id);
      if (loginButton == null) {
        break missingId;
      }

      id = R.id.login_error;
      TextView loginError = ViewBindings.findChildViewById(rootView, id);
      if (loginError == null) {
        break missingId;
      }

      id = R.id.password;
      EditText password = ViewBindings.findChildViewById(rootView, id);
      if (password == null) {
        break missingId;
      }

      id = R.id.username;
      EditText username = ViewBindings.findChildViewById(rootView, id);
      if (username == null) {
        break missingId;
      }

      return new FragmentCustomLoginBinding((LinearLayout) rootView, loginAppName, loginButton,
          loginError, password, username);
    }
    // id holds the id of the failed lookup, which getResourceName turns into a readable
    // package:type/entry name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
