/*
 * Static holders for a shared Picasso instance and date formatter; both stay null until assigned.
 */
package d.a.a.n.epg.store;

import com.squareup.picasso.Picasso;

import org.joda.time.format.DateTimeFormatter;

public class EpgGlobals {

    public static Picasso picasso;
    public static DateTimeFormatter dateFormatter;

}
