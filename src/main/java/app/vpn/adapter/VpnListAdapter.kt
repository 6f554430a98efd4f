/*
 * Shows saved VPN entries in a RecyclerView, with one user_adapter_layout row per VpnModel in
 * vpnList. Each bind fills the name and path texts. It then attaches new click and long-click
 * listeners that are given this adapter together with the row's model or holder, so the handlers
 * can act on both.
 */
package app.vpn.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import app.ui.dialog.fromHtmlText
import com.velbevel.plumeottpro.R
import com.zenvizo.xtreamproiptv.vpn.activties.AddedVpnCertificateActivity
import com.zenvizo.xtreamproiptv.vpn.models.VpnModel

class VpnListAdapter(var activity:AddedVpnCertificateActivity,val vpnList:ArrayList<VpnModel>):RecyclerView.Adapter<RecyclerView.ViewHolder>()
{

    override fun getItemCount(): Int {
        return vpnList.size
    }
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int)
    {
        val myHolder=holder as VpnViewHolder
        val vpnModel=vpnList[position]
        // A null username shows as empty text rather than "null".
        myHolder.usernameText.text=vpnModel.username ?: ""
        // The model's password field is shown after a bold white file-path label. insertVpn stores
        // that same field in the filepath column.
        myHolder.urlText.text= fromHtmlText(
            StringBuilder("<font color='#ffffff'><b>")
                .append(activity.getString(R.string.file_path))
                .append(":</b></font> ")
                .append(vpnModel.password ?: "")
                .toString()
        )

        // Listeners are rebuilt on every bind so a recycled holder acts on its current model, not
        // on one it showed earlier.
        myHolder.foregroundLayout.setOnClickListener(VpnItemClickListener(this@VpnListAdapter,vpnModel))
        myHolder.nextIcon.setOnClickListener(VpnNextClickListener(this@VpnListAdapter, vpnModel))
        myHolder.deleteIcon?.setOnClickListener(VpnDeleteClickListener(this@VpnListAdapter,vpnModel))
        myHolder.cardOuter.setOnClickListener(VpnCardClickListener(myHolder))
        myHolder.editIcon.setOnClickListener(VpnEditClickListener(this@VpnListAdapter,vpnModel))
        myHolder.outerLayout.setOnClickListener(VpnOuterClickListener(myHolder))

        myHolder.urlText.isSelected = true
        myHolder.usernameText.isSelected = true

        myHolder.outerLayout.setOnLongClickListener(VpnOuterLongClickListener(this@VpnListAdapter,vpnModel,myHolder))

        myHolder.cardOuter.setOnLongClickListener( VpnCardLongClickListener(this@VpnListAdapter, vpnModel,myHolder))

        myHolder.nextIcon.setOnLongClickListener(VpnNextLongClickListener(this@VpnListAdapter,vpnModel,myHolder))

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // attachToRoot is false because RecyclerView attaches each row itself. The parent is still
        // passed so the row's layout params are resolved.
        val inflater = LayoutInflater.from(activity)
        return VpnViewHolder(inflater.inflate(R.layout.user_adapter_layout, parent, false))
    }

    /**
     * Looks up each row view once per holder. A missing id makes the !! throw when the holder is
     * created.
     */
    inner class VpnViewHolder (itemView: View):RecyclerView.ViewHolder(itemView)
    {
        val usernameText : TextView= itemView.findViewById(R.id.tvUsername)!!
        val urlText : TextView=itemView.findViewById(R.id.tvURL)!!
        val cardOuter: CardView =itemView.findViewById(R.id.cardOuter)!!
        val nextIcon :ImageView= itemView.findViewById(R.id.iv_next)!!
        val editIcon : ImageView =itemView.findViewById(R.id.ivEdit)!!
        val profileImage : ImageView= itemView.findViewById(R.id.profileImage)!!
        val deleteIcon :ImageView= itemView.findViewById(R.id.delete_icon)!!
        val foregroundLayout: RelativeLayout= itemView.findViewById(R.id.rlForeground)!!
        val outerLayout:LinearLayout=itemView.findViewById(R.id.llOuter)!!
    }

}
