/*
 * Feeds a RecyclerView of Chinese character records and draws each one either as a list row or as
 * a grid cell, chosen by the "isGridView" preference that the constructor reads once. The
 * constructor copies the given records into values, the full set the filter searches, and into
 * filteredArray, which holds the rows shown. ModelFilter replaces filteredArray with its result
 * and redraws the whole list. Both holder types look up the tapped record in filteredArray by
 * adapter position and pass it to the ItemClickListener set through setClickListener. List rows
 * also fetch a variant-character image with Glide and show it only once the bitmap arrives.
 */
package com.garvevik.hkchinesechar;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.recyclerview.widget.RecyclerView;

import com.garvevik.hkchinesechar.classes.HKCharModel;
import com.garvevik.hkchinesechar.utils.Utils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import java.util.ArrayList;
import java.util.List;

public class hkFontsCharAdapter extends RecyclerView.Adapter<hkFontsCharAdapter.CharViewHolder> implements Filterable {
    private ItemClickListener clickListener;

    private Context mContext;
    /**
     * Read only in the constructor, so changing the preference later does not switch the layout of
     * an existing adapter.
     */
    private boolean isGrid;
    private static final String TAG = "CharAdapter";
    /**
     * getItemCount, onBindViewHolder and both click handlers index into this list, so its order is
     * the on-screen order.
     */
    List<HKCharModel> filteredArray;
    private ModelFilter filter;
    /**
     * The filter always searches this full set rather than the current filtered rows, so each new
     * query starts from every record.
     */
    private List<HKCharModel> values = new ArrayList<>();
    SharedPreferences mPrefs;
    private Typeface hkFreeFonts;
    private Typeface dfksbFonts;
    /**
     * Both flags are re-read from preferences at the start of each filtering pass.
     */
    private boolean isSearchByRadical = false;
    private boolean isSearchByStroke = false;

    /**
     * Only signals the insertion to the RecyclerView; the item is stored in neither list, so
     * filteredArray must already hold it at that position.
     */
    public void add(int position, String item) {
        notifyItemInserted(position);
    }

    public void remove(int position) {
        notifyItemRemoved(position);
    }

    /**
     * The two lists are separate copies, so filtering never changes the caller's list; the two
     * typefaces are loaded from assets once here and shared by every holder.
     */
    public hkFontsCharAdapter(Context context, List<HKCharModel> hkcharValues) {
        mPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        isGrid = mPrefs.getBoolean("isGridView", false);

        values.addAll(hkcharValues);
        mContext = context;
        filteredArray = new ArrayList<>();
        filteredArray.addAll(hkcharValues);

        hkFreeFonts = Typeface.createFromAsset(context.getAssets(), "fonts/hkfreefonts.ttf");
        dfksbFonts = Typeface.createFromAsset(context.getAssets(), "fonts/dfksb.ttf");
    }

    @NonNull
    @Override
    public hkFontsCharAdapter.CharViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        // Type 1 gets the list layout and anything else the grid layout, matching the values
        // getItemViewType returns.
        if (viewType == 1) {
            view = inflater.inflate(R.layout.row_hkfreefonts, parent, false);
            return new CharListView(view);
        } else {
            view = inflater.inflate(R.layout.row_hkfreefonts_grid, parent, false);
            return new CharGridView(view);
        }
    }

    // allows clicks events to be caught
    public void setClickListener(ItemClickListener itemClickListener) {
        this.clickListener = itemClickListener;
    }


    @Override
    public void onBindViewHolder(@NonNull final CharViewHolder holder, int position) {
        // Every field starts as an empty string, so a branch that leaves one unset still holds a
        // non-null value.
        String rad="", stk="", hkchar="", pymp3="", jypmp3="", eng="", py="", jyp="", sc="", vgif="";
        final CharListView vholder;
        CharGridView gholder;

        // The position indexes the filtered rows, not the full set, so it must lie below
        // filteredArray.size().
        final HKCharModel hkchar1 = filteredArray.get(position);

        if(holder.getItemViewType() == 1)
        {
            vholder = (CharListView) holder;

            Integer.parseInt(hkchar1.getId());
            hkchar = hkchar1.getHkchar();
            rad = hkchar1.getRad();
            stk = hkchar1.getStk();
            eng = hkchar1.getEng();
            sc = hkchar1.getSc();
            vgif = hkchar1.getVgif();

            vholder.txtIdx.setText(hkchar1.getId());
            vholder.txtChar.setText(hkchar);
            vholder.imgIcon.setText(hkchar);
            // The suffixes 部 and 畫 label the values as radical and stroke count; the grid layout
            // shows the same two values bare.
            vholder.txtRadical.setText(rad + " 部");
            vholder.txtStroke.setText(stk + " 畫");

            // Calling length() needs the getter to return a non-null string; an empty meaning
            // falls back to the commonchar string resource.
            if(eng.length()>0)
            {
                vholder.txtEng.setText(eng);
            }else{
                vholder.txtEng.setText(mContext.getResources().getString(R.string.commonchar));
            }

            py = hkchar1.getPy();
            if(py.length()>0)
            {
                vholder.txtPinYin.setText(py);
            }else{
                vholder.txtPinYin.setText(mContext.getResources().getString(R.string.str_no_sound));
            }

            jyp = hkchar1.getJyp();

            if(jyp.length()>0)
            {
                vholder.txtJutping.setText(jyp);
            }else{
                vholder.txtJutping.setText(mContext.getResources().getString(R.string.str_no_sound));
            }

            vholder.imgIcon.setTypeface(hkFreeFonts);
            vholder.txtSC.setTypeface(dfksbFonts);

            // INVISIBLE rather than GONE keeps the row's layout space, so rows with and without a
            // simplified form line up.
            if(sc.length()>0)
            {
                vholder.txtSC.setText(sc);
                vholder.labelSC.setVisibility(View.VISIBLE);
                vholder.txtSC.setVisibility(View.VISIBLE);
            }else {
                vholder.txtSC.setText("");
                vholder.labelSC.setVisibility(View.INVISIBLE);
                vholder.txtSC.setVisibility(View.INVISIBLE);
            }

            // The load this holder started for the row it showed before is cancelled, so its
            // image can't land on this row.
            Glide.with(mContext).clear(vholder.imgVarTarget);
            // The variant image is shown only once the download succeeds; until then, and when
            // loading fails, the views stay hidden.
            if(vgif.length()>0)
            {
                String url = "https://www.edbchinese.hk/EmbziciwebRes/YiTiZi_gif/" + vgif;
                // Both views are hidden first because a recycled holder may still show the image
                // from the row it drew before.
                vholder.imgVar.setVisibility(View.INVISIBLE);
                vholder.labelVar.setVisibility(View.INVISIBLE);
                try {
                    // preload() calls back on the main thread; the target is kept so that a
                    // rebind of this holder can cancel it.
                    vholder.imgVarTarget = Glide.with(mContext)
                            .asBitmap()
                            .load(url)
                            .listener(new RequestListener<Bitmap>() {
                                @Override
                                public boolean onLoadFailed(@Nullable GlideException e, Object model,
                                                            Target<Bitmap> target, boolean isFirstResource) {
                                    // Returning false leaves the failure to Glide's normal
                                    // handling; nothing here changes, so the views stay hidden.
                                    return false;
                                }
                                @Override
                                public boolean onResourceReady(Bitmap resource, Object model,
                                                               Target<Bitmap> target, DataSource dataSource,
                                                               boolean isFirstResource) {
                                    // The bitmap is loaded and ready
                                    vholder.imgVar.setImageBitmap(resource);
                                    vholder.imgVar.setVisibility(View.VISIBLE);
                                    vholder.labelVar.setVisibility(View.VISIBLE);
                                    // Returning false lets Glide go on to hand the resource to the
                                    // preload target too.
                                    return false;
                                }
                            })
                            .preload();
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e("IO", "IO" + e);
                }

            }else{
                vholder.imgVar.setVisibility(View.INVISIBLE);
                vholder.labelVar.setVisibility(View.INVISIBLE);
            }

            Integer.parseInt(hkchar1.getStk());

            // The empty listener makes the character text clickable, so taps on it stop there and
            // do not reach the row's click handler.
            vholder.txtChar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                }
            });

        }else if(holder.getItemViewType() == 0)
        {
            gholder =(CharGridView)holder;
            Integer.parseInt(hkchar1.getId());
            hkchar = hkchar1.getHkchar();

            gholder.txtStrokeGrid.setText(hkchar1.getStk());
            gholder.txtRadicalGrid.setText(hkchar1.getRad());
            gholder.imgIcon.setText(hkchar);
            gholder.imgIcon.setTypeface(hkFreeFonts);

            pymp3 = hkchar1.getPymp3();
            jypmp3 = hkchar1.getJypmp3();

            // Each sound label is shown only when that record has a non-empty clip name; INVISIBLE
            // keeps the cell's layout fixed.
            if(pymp3.length()>0)
            {
                gholder.txtPGrid.setVisibility(View.VISIBLE);
            }else{
                gholder.txtPGrid.setVisibility(View.INVISIBLE);
            }

            if(jypmp3.length()>0)
            {
                gholder.txtCGrid.setVisibility(View.VISIBLE);
            }else{
                gholder.txtCGrid.setVisibility(View.INVISIBLE);
            }

        }
    }


    /**
     * Finds its views once when created; the row, the glyph and both sound texts all send their
     * taps to the one onClick below.
     */
    public class CharListView extends CharViewHolder implements View.OnClickListener{

        public TextView txtIdx;
        public TextView txtChar;
        public TextView txtRadical;
        public TextView txtStroke;
        public TextView txtPinYin;
        public TextView txtJutping;
        public TextView txtEng;
        public TextView txtSC;
        public View layout;
        public ImageButton imgP;
        public ImageButton imgJ;
        public TextView imgIcon;
        public TextView labelVar;
        public TextView labelSC;
        public ImageView imgVar;
        public TextView labelJ;
        public TextView labelP;
        /**
         * Holds the last Glide preload started for this holder, so the next bind can clear it.
         */
        public Target<Bitmap> imgVarTarget;

        public CharListView(View v) {
            super(v);
            layout = v;

            txtIdx = v.findViewById(R.id.idx);
            txtChar = v.findViewById(R.id.hkxchar);
            txtRadical = v.findViewById(R.id.radical);
            txtStroke = v.findViewById(R.id.stroke);
            txtPinYin = v.findViewById(R.id.textPinYin);
            txtJutping = v.findViewById(R.id.textJutping);
            txtEng = v.findViewById(R.id.txtEng);
            txtSC = v.findViewById(R.id.txtSC);
            labelVar = v.findViewById(R.id.labelVar);
            labelSC = v.findViewById(R.id.labelSC);
            imgIcon = v.findViewById(R.id.hkfreefonts);
            imgVar = v.findViewById(R.id.imgVar);

            v.setOnClickListener(this);
            txtPinYin.setOnClickListener(this);
            txtJutping.setOnClickListener(this);
            imgIcon.setOnClickListener(this);

            labelJ = v.findViewById(R.id.labelJ);
            // The same speaker icon is drawn at the start of both sound labels.
            labelJ.setCompoundDrawablesWithIntrinsicBounds(AppCompatResources.getDrawable(mContext, R.drawable.ic_volume_up_black_12dp), null, null, null);
            labelP = v.findViewById(R.id.labelP);
            labelP.setCompoundDrawablesWithIntrinsicBounds(AppCompatResources.getDrawable(mContext, R.drawable.ic_volume_up_black_12dp), null, null, null);
        }

        /**
         * getAdapterPosition() is NO_POSITION (-1) while the list is laid out anew, and such a tap
         * is ignored.
         */
        @Override
        public void onClick(View view) {
            if (clickListener != null && getAdapterPosition() != RecyclerView.NO_POSITION)
            {
                // The row and the glyph report through onClick, the Putonghua text through
                // imgPClick and the Cantonese text through imgJClick; taps on other views are
                // ignored.
                if(view.getId() == R.id.rowhkfreefonts)
                {
                    clickListener.onClick(view, filteredArray.get(getAdapterPosition()));

                }else if(view.getId() == R.id.hkfreefonts)
                {
                    clickListener.onClick(view, filteredArray.get(getAdapterPosition()));

                }else if(view.getId() == R.id.textPinYin)
                {
                    clickListener.imgPClick(view, filteredArray.get(getAdapterPosition()));

                }else if(view.getId() == R.id.textJutping)
                {
                    clickListener.imgJClick(view, filteredArray.get(getAdapterPosition()));
                }

            }

        }
    }

    /**
     * Grid holder whose glyph and two sound labels send their taps to the one onClick below, as
     * does the cell view itself.
     */
    public class CharGridView extends CharViewHolder implements View.OnClickListener{

        public TextView txtStrokeGrid;
        public TextView txtRadicalGrid;
        public TextView txtPGrid;
        public TextView txtCGrid;
        public View layout;
        public TextView imgIcon;

        public CharGridView(View v) {
            super(v);
            layout = v;
            txtRadicalGrid = v.findViewById(R.id.txtRadicalGrid);
            txtStrokeGrid = v.findViewById(R.id.txtStrokeGrid);
            txtCGrid = v.findViewById(R.id.txtCGrid);
            txtPGrid = v.findViewById(R.id.txtPGrid);
            imgIcon = v.findViewById(R.id.hkfreefontsgird);

            v.setOnClickListener(this);
            txtCGrid.setOnClickListener(this);
            txtPGrid.setOnClickListener(this);
            imgIcon.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            if (clickListener != null && getAdapterPosition() != RecyclerView.NO_POSITION) {
                // The glyph reports through onClick, the C label through txtCGridClick and the P
                // label through txtPGridClick.
                if (view.getId() == R.id.hkfreefontsgird) {
                    clickListener.onClick(view, filteredArray.get(getAdapterPosition()));

                } else if (view.getId() == R.id.txtCGrid) {
                    clickListener.txtCGridClick(view, filteredArray.get(getAdapterPosition()));

                } else if (view.getId() == R.id.txtPGrid) {
                    clickListener.txtPGridClick(view, filteredArray.get(getAdapterPosition()));
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the RecyclerView then shows no rows.
        return filteredArray !=null ? filteredArray.size() :0;
    }

    /**
     * Common base type, so one adapter can hold both list and grid holders.
     */
    public static class CharViewHolder extends RecyclerView.ViewHolder {

        public CharViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    @Override
    public Filter getFilter() {

        // Built once on first request and reused for every later query.
        if (filter == null) {
            filter = new ModelFilter();
        }
        return filter;
    }

    /**
     * Filter runs performFiltering on a worker thread and publishResults on the main thread, so
     * filteredArray is replaced only on the main thread.
     */
    private class ModelFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {

            FilterResults filterResults = new FilterResults();
            ArrayList<HKCharModel> filtered = new ArrayList<HKCharModel>();

            HKCharModel entry;

            isSearchByRadical = mPrefs.getBoolean("isSearchByRadical", false);
            isSearchByStroke = mPrefs.getBoolean("isSearchByStroke", false);

            // Input that Utils judges to be Latin-only is taken as a stroke count or as sound
            // text; any other input is matched character by character against the Chinese fields.
            if (Utils.isStringContainsLatinCharactersOnly(constraint.toString()))
            {
                if(isSearchByStroke) //By stroke
                {
                    // The query must be an integer string here; for example "8" keeps every record
                    // whose stroke value parses to 8.
                    int strokeInt = Integer.parseInt(constraint.toString());
                    for (int i = 0; i < values.size(); i++) {
                        entry = values.get(i);

                        int diff = strokeInt - Integer.parseInt(entry.getStk());
                        if(diff == 0)
                            filtered.add(entry);
                    }

                }else { //By Putonghua / Cantonese sound
                    // Each space-separated word is matched as a substring of the Putonghua and
                    // Cantonese clip names. A row is added once, however many names and words
                    // match it.
                    String[] words = constraint.toString().split(" ");
                    for (String singleWord : words) {

                        //search for sound mp3
                        for (int i = 0; i < values.size(); i++) {
                            entry = values.get(i);

                            // contains is a linear scan of filtered, so each duplicate check costs
                            // more as the result grows.
                            if (entry.getPymp3().contains(singleWord) && !filtered.contains(entry)) {
                                filtered.add(entry);
                            }

                            if (entry.getJypmp3().contains(singleWord) && !filtered.contains(entry)) {
                                filtered.add(entry);
                            }
                        }
                    }
                }
            } else //Search by Chinese or fonts unicode
            {

                // Each character of the query takes one pass over the full set.
                int strCharLength = constraint.length();
                String strChar ="";

                for (int j = 0; j < strCharLength; j++) {

                    // Each input character is searched separately, so "AB" returns the matches for
                    // A followed by the matches for B; a row is added once.
                    strChar = String.valueOf(constraint.charAt(j));

                    if (constraint != null && constraint.toString().length() > 0) {

                        for (int i = 0; i < values.size(); i++) {
                            entry = values.get(i);

                            // Outside radical mode a record matches on its character, on its
                            // variant or, when the preference allows, on its simplified form.
                            if(isSearchByRadical == false)
                            {
                                int cCompare = Utils.chineseCompareTo(entry.getHkchar(), strChar);
                                int cCompareRadical = Utils.chineseCompareTo(entry.getRad(), strChar);

                                String strfontsX = entry.getSc();
                                // A match is a compare result of 0, so the default of 1 keeps a
                                // null simplified form or a null variant from ever matching.
                                int cCompareFonts = 1;

                                if(strfontsX != null)
                                {
                                    cCompareFonts = Utils.chineseCompareTo(strfontsX, strChar);
                                }

                                int cCompareVar = 1;
                                String strVar = entry.getVar();
                                if(strVar != null)
                                {
                                    cCompareVar = Utils.chineseCompareTo(strVar, strChar);
                                }


                                // This preference is read for each record, and it defaults to
                                // true, which includes simplified forms in the match.
                                boolean isSearchSimplifiedChar = mPrefs.getBoolean(mContext.getString(R.string.setting_search_sc_key), true);

                                if(isSearchSimplifiedChar == true)
                                {
                                    if (((cCompare == 0) || (cCompareVar == 0) || cCompareFonts == 0) && !filtered.contains(entry))
                                        filtered.add(entry);
                                }else
                                {
                                    if (((cCompare == 0) || (cCompareVar == 0) ) && !filtered.contains(entry))
                                        filtered.add(entry);
                                }

                            }else
                            {
                                // In radical mode only the radical field is compared; with stroke
                                // search on as well, Chinese input matches nothing and the code
                                // below returns the full list.
                                if(isSearchByStroke == false) //By radical
                                {
                                    int cCompare = Utils.chineseCompareTo(entry.getRad(), strChar);
                                    if (cCompare == 0 && !filtered.contains(entry)) {
                                        filtered.add(entry);
                                    }
                                }

                            }
                        }
                    }
                }
            }

            // set the filtered result to return
            if (filtered.size() > 0) {
                filterResults.count = filtered.size();
                filterResults.values = filtered;
            }
            else
            {
                // Locks on the filter instance while it reads values.
                synchronized (this){

                    filterResults.values = values;
                    filterResults.count = values.size();
                }
            }

            return filterResults;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // When nothing matched, filteredArray becomes the values list object itself rather
            // than a copy.
            filteredArray = (ArrayList<HKCharModel>) results.values;
            // The whole list is redrawn, not just the rows that changed.
            notifyDataSetChanged();

        }
    }

    @Override
    public int getItemViewType(int position) {
        // Every item gets the same type, so the whole list is either all grid cells or all list
        // rows.
        if(isGrid)
            return 0; // view type 0 is the grid layout
        else
            return 1; // view type 1 is the list layout
    }

    /**
     * Looks up a drawable resource id by name in this app's package; getIdentifier returns 0 when
     * no such drawable exists.
     */
    public int getImage(String imageName) {

        return mContext.getResources().getIdentifier(imageName, "drawable", mContext.getPackageName());
    }

}
