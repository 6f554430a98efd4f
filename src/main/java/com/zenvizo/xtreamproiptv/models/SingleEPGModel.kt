package com.zenvizo.xtreamproiptv.models

import com.google.gson.annotations.SerializedName

/**
 * Body of get_short_epg and get_simple_data_table.
 */
class SingleEPGModel {

    @SerializedName("epg_listings")
    var epgListings: ArrayList<EpgListing>? = null
}
