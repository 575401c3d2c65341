/*
 * Binds the popup_detail layout, a ConstraintLayout root holding the Button closePopup and the
 * TextView popupText, to typed fields. Either inflate overload builds the tree and hands it to
 * bind. bind looks up both children and calls the private constructor only when both are present;
 * a missing child stops bind with a NullPointerException naming its id.
 */
package com.example.smart119.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.example.smart119.R;

public final class PopupDetailBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button closePopup;

  @NonNull
  public final TextView popupText;

  private PopupDetailBinding(@NonNull ConstraintLayout rootView, @NonNull Button closePopup,
      @NonNull TextView popupText) {
    this.rootView = rootView;
    this.closePopup = closePopup;
    this.popupText = popupText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PopupDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PopupDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is passed as false so the inflater returns the layout root rather than the parent. A
    // true attachToParent with a null parent throws at addView.
    View root = inflater.inflate(R.layout.popup_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PopupDetailBinding bind(@NonNull View rootView) {
    int id;
    // id is set before each search, so after a break it still names the missing view. For example,
    // if closePopup exists but popupText does not, the thrown message carries popupText's resource
    // name.
    missingId: {
      id = R.id.closePopup;
      Button closePopup = ViewBindings.findChildViewById(rootView, id);
      if (closePopup == null) {
        break missingId;
      }

      id = R.id.popupText;
      TextView popupText = ViewBindings.findChildViewById(rootView, id);
      if (popupText == null) {
        break missingId;
      }

      // Throws ClassCastException if the root passed to bind is not a ConstraintLayout.
      return new PopupDetailBinding((ConstraintLayout) rootView, closePopup, popupText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
