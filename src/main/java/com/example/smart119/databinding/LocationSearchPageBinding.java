/*
 * Binds the views of the location_search_page layout into one object, so callers reach them
 * through typed final fields instead of repeated id lookups. Every instance is built by bind,
 * either called directly or reached through one of the inflate overloads. inflate creates the view
 * tree; bind checks each required child in turn and passes them all to the private constructor. If
 * any child is absent, bind stops at the first missing id and throws, so a returned instance never
 * holds a null field. The root must be a ConstraintLayout, because bind casts it to one.
 */
package com.example.smart119.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.example.smart119.R;

public final class LocationSearchPageBinding implements ViewBinding {
  /**
   * Kept private and exposed only through getRoot, which returns the same view that bind received.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Each public field holds the child that bind found under the matching R.id. bind refuses to
   * build the object unless every one of the seventeen is present, so none of these fields is ever
   * null.
   */
  @NonNull
  public final CardView cardView4;

  @NonNull
  public final CardView cardView5;

  @NonNull
  public final CardView cardView7;

  @NonNull
  public final ImageButton gpsRefresh;

  @NonNull
  public final TextView hospCatLocText;

  @NonNull
  public final TextView hospPrtLocText;

  @NonNull
  public final Button hospSearchButton;

  @NonNull
  public final LinearLayout pageButtonsContainer;

  @NonNull
  public final Button pageNextLS;

  @NonNull
  public final Button pagePrevLS;

  @NonNull
  public final CardView reCyclerCardViewLS;

  @NonNull
  public final RecyclerView reCyclerViewLS;

  @NonNull
  public final Spinner spDepart;

  @NonNull
  public final Spinner spEmgYN;

  @NonNull
  public final Spinner spMedical;

  @NonNull
  public final TextView textView5;

  @NonNull
  public final TextView tvGeoLocation;

  /**
   * Only bind calls this constructor, and only after every lookup has succeeded. The constructor
   * just stores the references and does no checking of its own.
   */
  private LocationSearchPageBinding(@NonNull ConstraintLayout rootView, @NonNull CardView cardView4,
      @NonNull CardView cardView5, @NonNull CardView cardView7, @NonNull ImageButton gpsRefresh,
      @NonNull TextView hospCatLocText, @NonNull TextView hospPrtLocText,
      @NonNull Button hospSearchButton, @NonNull LinearLayout pageButtonsContainer,
      @NonNull Button pageNextLS, @NonNull Button pagePrevLS, @NonNull CardView reCyclerCardViewLS,
      @NonNull RecyclerView reCyclerViewLS, @NonNull Spinner spDepart, @NonNull Spinner spEmgYN,
      @NonNull Spinner spMedical, @NonNull TextView textView5, @NonNull TextView tvGeoLocation) {
    this.rootView = rootView;
    this.cardView4 = cardView4;
    this.cardView5 = cardView5;
    this.cardView7 = cardView7;
    this.gpsRefresh = gpsRefresh;
    this.hospCatLocText = hospCatLocText;
    this.hospPrtLocText = hospPrtLocText;
    this.hospSearchButton = hospSearchButton;
    this.pageButtonsContainer = pageButtonsContainer;
    this.pageNextLS = pageNextLS;
    this.pagePrevLS = pagePrevLS;
    this.reCyclerCardViewLS = reCyclerCardViewLS;
    this.reCyclerViewLS = reCyclerViewLS;
    this.spDepart = spDepart;
    this.spEmgYN = spEmgYN;
    this.spMedical = spMedical;
    this.textView5 = textView5;
    this.tvGeoLocation = tvGeoLocation;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Produces a detached tree. With no parent, the inflated root gets no layout params from a
   * container and is added nowhere.
   */
  @NonNull
  public static LocationSearchPageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * attachToParent may be true only with a non-null parent, because parent.addView is then called
   * directly and a null parent would throw NullPointerException.
   */
  @NonNull
  public static LocationSearchPageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater always gets false for attaching, so it returns the layout root itself rather
    // than the parent; a given parent only supplies layout params. Attaching is done by hand
    // below, so the view bind receives is always the layout root.
    View root = inflater.inflate(R.layout.location_search_page, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LocationSearchPageBinding bind(@NonNull View rootView) {
    // Holds the id of the lookup in progress. Each step assigns it before searching, so when a
    // break leaves the block, it names the first view that was not found.
    int id;
    // Labelled block used as an early exit: any break jumps past the return to the throw below.
    // Reaching the return means all seventeen children were found.
    missingId: {
      id = R.id.cardView4;
      // The result type is inferred from the variable, so a view that has this id but is of
      // another class fails here with ClassCastException rather than being reported as missing.
      CardView cardView4 = ViewBindings.findChildViewById(rootView, id);
      if (cardView4 == null) {
        break missingId;
      }

      id = R.id.cardView5;
      CardView cardView5 = ViewBindings.findChildViewById(rootView, id);
      if (cardView5 == null) {
        break missingId;
      }

      // Lookups run in field order and stop at the first gap. If cardView4 and cardView5 exist but
      // cardView7 does not, id is left as R.id.cardView7 and none of the remaining fourteen
      // lookups run.
      id = R.id.cardView7;
      CardView cardView7 = ViewBindings.findChildViewById(rootView, id);
      if (cardView7 == null) {
        break missingId;
      }

      id = R.id.gpsRefresh;
      ImageButton gpsRefresh = ViewBindings.findChildViewById(rootView, id);
      if (gpsRefresh == null) {
        break missingId;
      }

      id = R.id.hospCatLocText;
      TextView hospCatLocText = ViewBindings.findChildViewById(rootView, id);
      if (hospCatLocText == null) {
        break missingId;
      }

      id = R.id.hospPrtLocText;
      TextView hospPrtLocText = ViewBindings.findChildViewById(rootView, id);
      if (hospPrtLocText == null) {
        break missingId;
      }

      id = R.id.hospSearchButton;
      Button hospSearchButton = ViewBindings.findChildViewById(rootView, id);
      if (hospSearchButton == null) {
        break missingId;
      }

      id = R.id.pageButtonsContainer;
      LinearLayout pageButtonsContainer = ViewBindings.findChildViewById(rootView, id);
      if (pageButtonsContainer == null) {
        break missingId;
      }

      id = R.id.pageNextLS;
      Button pageNextLS = ViewBindings.findChildViewById(rootView, id);
      if (pageNextLS == null) {
        break missingId;
      }

      id = R.id.pagePrevLS;
      Button pagePrevLS = ViewBindings.findChildViewById(rootView, id);
      if (pagePrevLS == null) {
        break missingId;
      }

      id = R.id.reCyclerCardViewLS;
      CardView reCyclerCardViewLS = ViewBindings.findChildViewById(rootView, id);
      if (reCyclerCardViewLS == null) {
        break missingId;
      }

      id = R.id.reCyclerViewLS;
      RecyclerView reCyclerViewLS = ViewBindings.findChildViewById(rootView, id);
      if (reCyclerViewLS == null) {
        break missingId;
      }

      id = R.id.spDepart;
      Spinner spDepart = ViewBindings.findChildViewById(rootView, id);
      if (spDepart == null) {
        break missingId;
      }

      id = R.id.spEmgYN;
      Spinner spEmgYN = ViewBindings.findChildViewById(rootView, id);
      if (spEmgYN == null) {
        break missingId;
      }

      id = R.id.spMedical;
      Spinner spMedical = ViewBindings.findChildViewById(rootView, id);
      if (spMedical == null) {
        break missingId;
      }

      id = R.id.textView5;
      TextView textView5 = ViewBindings.findChildViewById(rootView, id);
      if (textView5 == null) {
        break missingId;
      }

      id = R.id.tvGeoLocation;
      TextView tvGeoLocation = ViewBindings.findChildViewById(rootView, id);
      if (tvGeoLocation == null) {
        break missingId;
      }

      // The cast requires the root passed to bind to be a ConstraintLayout itself; any other root
      // type throws ClassCastException here, after every lookup has succeeded.
      return new LocationSearchPageBinding((ConstraintLayout) rootView, cardView4, cardView5,
          cardView7, gpsRefresh, hospCatLocText, hospPrtLocText, hospSearchButton,
          pageButtonsContainer, pageNextLS, pagePrevLS, reCyclerCardViewLS, reCyclerViewLS,
          spDepart, spEmgYN, spMedical, textView5, tvGeoLocation);
    }
    // Turns the numeric id into its resource name, in package:type/entry form, so the message
    // tells which view the layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    // Failing here upholds the rule that every public field is non-null. An unchecked exception is
    // used, so callers are not forced to catch it.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
