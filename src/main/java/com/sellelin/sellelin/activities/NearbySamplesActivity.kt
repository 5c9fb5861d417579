/*
 * Shows the scan screen: it records use of the "scan" launcher shortcut, clears the title and
 * fills the header and main containers with a scan header fragment and a nearby-samples list
 * fragment.
 */
package com.sellelin.sellelin.activities

import android.content.pm.ShortcutManager
import android.os.Build
import android.os.Bundle

import com.sellelin.sellelin.R
import com.sellelin.sellelin.fragments.NearbySamplesFragment
import com.sellelin.sellelin.fragments.ScanHeaderFragment

class NearbySamplesActivity: BaseDrawerItemActivity() {

    override fun getCurrentIdentifier(): Long = IDENTIFIER_SCAN.toLong()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.scan_header_activity)
        // ShortcutManager exists only from API 25, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
            val shortcutManager = getSystemService(ShortcutManager::class.java)
            shortcutManager.reportShortcutUsed("scan")
        }

        setTitle("")

        // On recreation the fragment manager restores both fragments itself, so adding them again
        // would stack duplicates.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                    .replace(R.id.scan_header, ScanHeaderFragment())
                    .replace(R.id.main_fragment, NearbySamplesFragment())
                    .commit()
        }
    }
}
