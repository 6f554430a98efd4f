/*
 * Hosts an EpgFragment: onCreate sets the activity layout and then places a new fragment into its
 * epgContainer view.
 */
package com.zenvizo.xtreamproiptv.activities

import android.os.Bundle
import app.ui.category.EpgFragment
import androidx.appcompat.app.AppCompatActivity
import com.velbevel.plumeottpro.R

@Suppress("DEPRECATION")
class EPGActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_e_p_g)

        val epgFragment = EpgFragment()
        val fragmentManager = supportFragmentManager
        val fragmentTransaction = fragmentManager.beginTransaction()
        // replace removes any fragment already in epgContainer, so a recreated activity holds one
        // EpgFragment, not two.
        fragmentTransaction.replace(R.id.epgContainer, epgFragment)
        fragmentTransaction.commit()
    }
}
