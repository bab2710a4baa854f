/*
 * Shows the IPTV browse fragment full screen, adding it only on a fresh start because a recreated
 * activity restores it.
 */
package org.daldano.androidtv.ui.iptv

import android.os.Bundle
import androidx.fragment.app.FragmentActivity

class IptvBrowseActivity : FragmentActivity() {
	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		if (savedInstanceState == null) {
			supportFragmentManager.beginTransaction()
				.replace(android.R.id.content, IptvBrowseFragment())
				.commit()
		}
	}
}
