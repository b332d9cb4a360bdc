/*
 * For each reported product id, fills the matching ItemDetail already in the map with its title,
 * price and description; ids not in the map are ignored.
 */
package com.milerio.android.activity;

import java.util.HashMap;

final class ProductDetailsCallback implements com.android.vending.a.b_2 {

  private HashMap details;

  ProductDetailsCallback(HashMap details) {
    this.details = details;
  }

  @Override
  public final void a(String id, String title, String price, String description) {
    ItemDetail detail = (ItemDetail)details.get(id);
    if (detail != null) {
      // A title is cut before its first '(' when that is past position 0, so "Pro (App)" becomes
      // "Pro ".
      int i = title.indexOf('(');
      detail.title = i > 0 ? title.substring(0, i) : title;
      detail.price = price;
      detail.description = description;
    }
  }
}
