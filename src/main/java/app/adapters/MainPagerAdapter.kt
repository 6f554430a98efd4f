/*
 * Backs a FragmentPagerAdapter with two parallel lists. addFragment appends to both, so index i
 * pairs fragment i with title i.
 */
package app.adapters

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

class MainPagerAdapter(fragmentManager: FragmentManager?) :
    FragmentPagerAdapter(fragmentManager!!) {
    private val fraArrayList: MutableList<Fragment> = ArrayList()
    private val titleArrayList: MutableList<String> = ArrayList()

    override fun getPageTitle(position: Int): CharSequence? {
        // Relies on the titles list staying as long as the fragments list, which only addFragment
        // guarantees.
        return titleArrayList[position]
    }

    override fun getItem(position: Int): Fragment {
        return fraArrayList[position]
    }

    override fun getCount(): Int {
        return fraArrayList.size
    }

    fun addFragment(fragment: Fragment, title: String) {
        fraArrayList.add(fragment)
        titleArrayList.add(title)
    }
}
