package com.torvibex.container;

import android.content.Intent;
import android.os.Bundle;

import com.duden.container.R;
import com.torvibex.ActionBarActivity;

/**
 * Hosts the product screen of the product named by PRODUCT_ID, and hands that product back.
 */
public class ProductActivity extends ActionBarActivity {

	public static final String PRODUCT_ID = "product_id";

	@Override protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.product_activity);
		// The fragment is added only on first creation; after a recreation the restored one is
		// reused.
		if (savedInstanceState == null) {
			getFragmentManager().beginTransaction().add(R.id.product_frame, new ProductFragment()).commit();
		}
		// The result is set up front, so the product id goes back however the screen is left, Back
		// included.
		setResult(RESULT_OK, new Intent().putExtra(PRODUCT_ID, getIntent().getStringExtra(PRODUCT_ID)));
	}
}
