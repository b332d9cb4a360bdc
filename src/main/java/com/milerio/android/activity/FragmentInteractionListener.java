package com.milerio.android.activity;

/**
 * This interface must be implemented by activities that contain this fragment
 * to allow interaction in this fragment to be communicated to the activity and
 * potentially other fragments contained in that activity.
 */
public interface FragmentInteractionListener {
}
