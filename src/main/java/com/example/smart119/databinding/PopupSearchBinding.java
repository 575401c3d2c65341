/*
 * Binds the popup_search layout to typed fields: two Spinners, a TextView, a TextInputEditText, a
 * Button and a plain View, all descendants of a ConstraintLayout root. Either inflate overload
 * creates the tree and passes it to bind. bind finds the six children in field order and
 * constructs the object only when all of them are present. The first absent id ends the search and
 * is reported by name in a NullPointerException, so no field of a returned instance is null.
 */
package com.example.smart119.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.example.smart119.R;
import com.google.android.material.textfield.TextInputEditText;

public final class PopupSearchBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Spinner guGunSelectSpinner;

  @NonNull
  public final TextView popupText;

  @NonNull
  public final TextInputEditText relateInput;

  @NonNull
  public final Button savePopup;

  @NonNull
  public final Spinner siSelectSpinner;

  /**
   * Typed only as View, so its lookup accepts any view class carrying R.id.view and cannot fail
   * with ClassCastException, unlike the typed lookups.
   */
  @NonNull
  public final View view;

  private PopupSearchBinding(@NonNull ConstraintLayout rootView,
      @NonNull Spinner guGunSelectSpinner, @NonNull TextView popupText,
      @NonNull TextInputEditText relateInput, @NonNull Button savePopup,
      @NonNull Spinner siSelectSpinner, @NonNull View view) {
    this.rootView = rootView;
    this.guGunSelectSpinner = guGunSelectSpinner;
    this.popupText = popupText;
    this.relateInput = relateInput;
    this.savePopup = savePopup;
    this.siSelectSpinner = siSelectSpinner;
    this.view = view;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PopupSearchBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PopupSearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is honoured by the addView call below, not by the inflater, so parent must be
    // non-null whenever it is true.
    View root = inflater.inflate(R.layout.popup_search, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PopupSearchBinding bind(@NonNull View rootView) {
    int id;
    // Each step sets id before searching, so a break leaves the id of the first missing view. If
    // guGunSelectSpinner and popupText are present but relateInput is absent, the message names
    // relateInput, and savePopup, siSelectSpinner and view are never looked up.
    missingId: {
      id = R.id.guGunSelectSpinner;
      Spinner guGunSelectSpinner = ViewBindings.findChildViewById(rootView, id);
      if (guGunSelectSpinner == null) {
        break missingId;
      }

      id = R.id.popupText;
      TextView popupText = ViewBindings.findChildViewById(rootView, id);
      if (popupText == null) {
        break missingId;
      }

      id = R.id.relateInput;
      TextInputEditText relateInput = ViewBindings.findChildViewById(rootView, id);
      if (relateInput == null) {
        break missingId;
      }

      id = R.id.savePopup;
      Button savePopup = ViewBindings.findChildViewById(rootView, id);
      if (savePopup == null) {
        break missingId;
      }

      id = R.id.siSelectSpinner;
      Spinner siSelectSpinner = ViewBindings.findChildViewById(rootView, id);
      if (siSelectSpinner == null) {
        break missingId;
      }

      id = R.id.view;
      View view = ViewBindings.findChildViewById(rootView, id);
      if (view == null) {
        break missingId;
      }

      // Casting the root means bind accepts only a ConstraintLayout root. Reaching this line means
      // all six lookups returned non-null.
      return new PopupSearchBinding((ConstraintLayout) rootView, guGunSelectSpinner, popupText,
          relateInput, savePopup, siSelectSpinner, view);
    }
    // getResourceName gives the missing id in package:type/entry form, so the message names the
    // view instead of a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
