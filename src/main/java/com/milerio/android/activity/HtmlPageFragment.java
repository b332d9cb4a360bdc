/*
 * Fragment that renders one page of HTML from a PageContent provider in a WebView. setProvider
 * must be called before onCreateView. onCreateView registers the fragment with the provider and
 * turns each "(*)" marker in the content into a numbered paragraph styled with the provider's
 * pageStyle. It then loads the result with the asset images folder as base URL. The fragment also
 * hides the soft keyboard when an EditText in the content layout loses focus, and the hosting
 * activity must implement FragmentInteractionListener.
 */
package com.milerio.android.activity;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.milerio.android.TApplication;
import com.milerio.android.resources.IdRes;
import com.milerio.android.resources.LayoutIds;

public final class HtmlPageFragment extends Fragment implements View.OnFocusChangeListener, View.OnTouchListener {

	private FragmentInteractionListener listener;

	private PageContent provider;
	private int position;

	private WebView webView;

	public void setProvider(PageContent provider) {
		this.provider = provider;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// position stays 0 when getArguments() returns null.
		if (getArguments() != null)
			position = getArguments().getInt("position");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View rootView = inflater.inflate(LayoutIds.fragment_page, container, false);

		// Throws NullPointerException if setProvider was not called first.
		provider.setFragment(this);

		webView = (WebView) rootView.findViewById(IdRes.webview);

		// every (*) starts a numbered paragraph;
		// a sentinel is added, since the loop expects one more occurrence of (*)
		String sCopy = provider.getContent() + "(*)";
		String sText = "";
		int iTemp = 1;
		int iSearchStartIndex = 0;

		// Example: content "Intro(*)A(*)B" yields "Intro", then "<p ...><b>1. </b>A</p>", then the
		// same with "2. " and B. Each pass copies the text from the current index up to the next
		// marker, and the loop ends when no marker follows, so empty content gives an empty page.
		while (true) {
			int iEndIndex_i = sCopy.indexOf("(*)",
					sCopy.startsWith("(*)", iSearchStartIndex) ? iSearchStartIndex + 3 : iSearchStartIndex);

			if (iEndIndex_i <= 0)
				break;

			// Erhaltene Zeichenkette auf ein (*) hin prüfen
			if (sCopy.startsWith("(*)", iSearchStartIndex)) {
				sText = sText + "<p style='" + provider.pageStyle + "'><b>" + iTemp + ". </b>"
						+ sCopy.substring(iSearchStartIndex + 3, iEndIndex_i) + "</p>";
				iTemp += 1;
			} else {
				sText = sText + sCopy.substring(iSearchStartIndex, iEndIndex_i);
			}

			iSearchStartIndex = iEndIndex_i;
		}

		// support for html page in pages provider
		webView.loadDataWithBaseURL("file:///android_asset/images", sText, "text/html", "utf-8", "");
		webView.setOnTouchListener(this);
		webView.setOnFocusChangeListener(this);
		webView.setBackgroundColor(Color.TRANSPARENT);

		// define WebViewClient to specify some behaviour of the WebView
		webView.setWebViewClient(new CustomWebViewClient(provider, (TApplication) getActivity().getApplication()));

		// hide the keyboard when an edit field loses the focus
		LinearLayout ll = (LinearLayout) rootView.findViewById(IdRes.content_layout);
		// Only direct children are checked; EditTexts nested deeper get no listener.
		for (int i = 0; i < ll.getChildCount(); i++)
			if (ll.getChildAt(i) instanceof EditText)
				((EditText) ll.getChildAt(i)).setOnFocusChangeListener(this);

		rootView.setOnTouchListener(this);

		return rootView;
	}

	@Override
	public void onFocusChange(View view, boolean focused) {
		// The WebView also reports focus changes here, but they are ignored.
		if (!(view instanceof EditText)) {
			return;
		}

		if (!focused) {
			InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	/**
	 * A host that does not implement FragmentInteractionListener fails attachment with a
	 * ClassCastException.
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			listener = (FragmentInteractionListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString() + " must implement OnFragmentInteractionListener");
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
		listener = null;
	}

	/**
	 * Returning false leaves every touch to the view's normal handling.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return false;
	}

}
