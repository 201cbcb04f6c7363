/*
 * Shows HKCharModel entries in a RecyclerView in one of two forms: text rows with a stroke-order
 * image, or image-only grid cells. The form is chosen once, from the "isGridView" preference, when
 * the adapter is built. The constructor copies the given entries into values (the full set) and
 * filteredArray (the shown set), and counting and binding read only filteredArray. Binding builds
 * a remote GIF address from the numeric id, loads it through Glide as a bitmap and crops a square
 * into the row's image, falling back to a "b.gif" name and then to a bundled drawable.
 * ModelFilter, from getFilter, rebuilds the shown set from values one query character at a time.
 */
package com.garvevik.hkchinesechar;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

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

public class CharAdapter extends RecyclerView.Adapter<CharAdapter.CharViewHolder> implements Filterable{

    private static final String TAG = "CharAdapter";
    /**
     * Full set, filled once by the constructor. The filter searches it, and an empty query
     * publishes it as is.
     */
    private List<HKCharModel> values = new ArrayList<>();
    /**
     * Rows currently shown. publishResults replaces it as a whole, and after an empty query it is
     * the same list object as values.
     */
    List<HKCharModel> filteredArray;
    private Context mContext;
    /**
     * Read only in the constructor, so changing the preference later does not affect an adapter
     * that already exists. getItemViewType maps it to 0 for grid and 1 for list.
     */
    private boolean isGrid;
    SharedPreferences mPrefs;

    /**
     * Only sends the insert notification. Neither values nor filteredArray changes here, so
     * getItemCount still returns the old size.
     */
    public void add(int position, String item) {
        notifyItemInserted(position);
    }

    public void remove(int position) {
        notifyItemRemoved(position);
    }


    /**
     * Both lists receive the elements of the argument, so later adds or removes on the caller's
     * list do not show up here.
     */
    public CharAdapter( Context context, List<HKCharModel> values) {

        mPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        isGrid = mPrefs.getBoolean("isGridView", false);

        this.values.addAll(values);
        this.mContext = context;
        filteredArray = new ArrayList<HKCharModel>();
        filteredArray.addAll(values);
    }

    @Override
    public CharViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // viewType comes from getItemViewType. A value of 1 builds a CharListView from
        // R.layout.row and anything else builds a CharGridView from R.layout.row_grid;
        // onBindViewHolder casts on the same numbers, so the two must agree.
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        // create a new view
        if (viewType == 1) {
            View v = layoutInflater.inflate(R.layout.row, parent, false);
            return new CharListView(v);
        } else
        {


            View v = layoutInflater.inflate(R.layout.row_grid, parent, false);
            return new CharGridView(v);

        }

    }

    @Override
    public void onBindViewHolder(CharViewHolder holder, int position) {
        // The position indexes filteredArray, not values, so positions follow the current filter.
        HKCharModel hkchar = filteredArray.get(position);
         String url="https://www.edbchinese.hk/EmbziciwebRes/stkdemo/";

        if (holder.getItemViewType() == 1) {
            final CharListView vholder = (CharListView) holder;

            String name = hkchar.getHkchar();
            String rad = hkchar.getRad();
            String stk = hkchar.getStk();
            // The id text must parse as an int, or NumberFormatException is thrown before the try
            // below. Example: "1500" falls in the 1001-2000 folder with file "1500.gif". The file
            // name reuses the id text unchanged, so "0042" keeps its zeros while parsing to 42 for
            // the bucket, and ids of 0 or below land in the first folder.
            final int charId  = Integer.parseInt( hkchar.getId());
            if (charId <= 1000) {
                url = "https://www.edbchinese.hk/EmbziciwebRes/stkdemo/0001-1000/" +  hkchar.getId() + ".gif";
            } else if (charId >1000 & charId <=2000) {
                url = "https://www.edbchinese.hk/EmbziciwebRes/stkdemo/1001-2000/" +  hkchar.getId() + ".gif";
            }
            else if (charId >2000 &  charId <=3000) {
                url = "https://www.edbchinese.hk/EmbziciwebRes/stkdemo/2001-3000/" +  hkchar.getId() + ".gif";
            }
            else if (charId >3000 &  charId <=4000) {
                url = "https://www.edbchinese.hk/EmbziciwebRes/stkdemo/3001-4000/" +  hkchar.getId() + ".gif";
            }
            else if (charId >4000) {
                url = "https://www.edbchinese.hk/EmbziciwebRes/stkdemo/4001-ZC/" +  hkchar.getId() + ".gif";
            }

            vholder.txtIdx.setText(hkchar.getId());
            vholder.txtChar.setText(name);
            vholder.txtRadical.setText(rad);
            // A stroke text of "12" is shown as "12 畫".
            vholder.txtStroke.setText(stk + " 畫");
            Integer.parseInt(hkchar.getStk());
            try {
            // preload() loads into a detached target rather than into the view, so the image is
            // only shown when a callback calls setImageBitmap itself; the callbacks run on the main
            // thread, where the toast and the view calls need to be. The holder keeps the target,
            // so that the load it started for the row it showed before is cancelled first.
            Glide.with(mContext).clear(vholder.imgTarget);
            // Both callbacks return false, so Glide also passes each result on to the detached
            // target, which displays nothing.
            vholder.imgTarget = Glide.with(mContext)
                    .asBitmap()
                    .load(url)
                    .listener(new RequestListener<Bitmap>() {
                        @Override
                        public boolean onLoadFailed(GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                            // In the list form the toast appears on the first failure, before the
                            // fallback is tried; the grid form only toasts after both names fail.
                            Toast.makeText(mContext, "First load gif fail " + name + " " + charId , Toast.LENGTH_SHORT).show();
                            String updateurl = "https://www.edbchinese.hk/EmbziciwebRes/stkdemo/";

                            if (charId <= 1000) {
                                updateurl = "https://www.edbchinese.hk/EmbziciwebRes/stkdemo/0001-1000/" +  hkchar.getId() + "b.gif";
                            } else if (charId >1000 && charId <=2000) {
                                updateurl = "https://www.edbchinese.hk/EmbziciwebRes/stkdemo/1001-2000/" +  hkchar.getId() + "b.gif";
                            }
                            else if (charId >2000 && charId <=3000) {
                                updateurl = "https://www.edbchinese.hk/EmbziciwebRes/stkdemo/2001-3000/" +  hkchar.getId() + "b.gif";
                            }
                            else if (charId >3000 && charId <=4000) {
                                updateurl = "https://www.edbchinese.hk/EmbziciwebRes/stkdemo/3001-4000/" +  hkchar.getId() + "b.gif";
                            }
                            else if (charId >4000) {
                                updateurl = "https://www.edbchinese.hk/EmbziciwebRes/stkdemo/4001-ZC/" +  hkchar.getId() + "b.gif";
                            }
                            // The fallback request replaces imgTarget, so the clear at the next
                            // bind cancels this request rather than the first one, which has
                            // already failed.
                            vholder.imgTarget = Glide.with(mContext).asBitmap().load(updateurl).listener(new RequestListener<Bitmap>() {

                                @Override
                                public boolean onLoadFailed(GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {

                                    // Last resort. The drawable is looked up by name through
                                    // getImage and loaded straight into the view with into(), not
                                    // preload. If no such drawable exists, getIdentifier gives 0.
                                    Glide.with(mContext).load(getImage("dummy0000")).into(vholder.imgIcon);
                                    return false;
                                }
                                @Override
                                public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target,
                                                               DataSource dataSource, boolean isFirstResource) {
                                            int width = 143;
                                    // Takes a 143 by 143 square flush with the top and right
                                    // edges, at x = width - 143. For a 400x200 bitmap that is x
                                    // 257 to 400 and y 0 to 143. A bitmap narrower or shorter than
                                    // 143 makes createBitmap throw IllegalArgumentException, and
                                    // that happens inside the callback, outside the try.
                                    Bitmap croppedBitmap =   Bitmap.createBitmap(resource, resource.getWidth()- width , 0, width, width);
                                    vholder.imgIcon.setImageBitmap(croppedBitmap);
                                    return false;
                                }
                            }).preload();
                            return false;
                        }
                        @Override
                        public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target,
                                                       DataSource dataSource, boolean isFirstResource) {
                            //return false so that glide will handle display of ready resource
                            int width = 143;
                            // Same crop as in the fallback callback; keep the two sizes in step.
                            Bitmap croppedBitmap =   Bitmap.createBitmap(resource, resource.getWidth()- width , 0, width, width);
                            vholder.imgIcon.setImageBitmap(croppedBitmap);
                            return false;
                        }
                    })
                    .preload();


        }
            catch (Exception ex) {
                // Only catches what is thrown while the requests are being started. Errors raised
                // later inside the callbacks do not reach this handler.
                ex.printStackTrace();
                Log.e("IO","IO"+ex);
            }
        vholder.txtChar.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {


            }
        });
            }
        else
            {
                 // Grid cells show only the image, built with the same id buckets and fallback
                 // chain as list rows.
                 final CharGridView vgholder = (CharGridView) holder;
                 final int charId  = Integer.parseInt( hkchar.getId());
                 String nameg= hkchar.getHkchar();

            if (charId <= 1000) {
                url = "https://www.edbchinese.hk/EmbziciwebRes/stkdemo/0001-1000/" +  hkchar.getId() + ".gif";
            } else if (charId >1000 & charId <=2000) {
                url = "https://www.edbchinese.hk/EmbziciwebRes/stkdemo/1001-2000/" +  hkchar.getId() + ".gif";
            }
            else if (charId >2000 &  charId <=3000) {
                url = "https://www.edbchinese.hk/EmbziciwebRes/stkdemo/2001-3000/" +  hkchar.getId() + ".gif";
            }
            else if (charId >3000 &  charId <=4000) {
                url = "https://www.edbchinese.hk/EmbziciwebRes/stkdemo/3001-4000/" +  hkchar.getId() + ".gif";
            }
            else if (charId >4000) {
                url = "https://www.edbchinese.hk/EmbziciwebRes/stkdemo/4001-ZC/" +  hkchar.getId() + ".gif";
            }

                Integer.parseInt(hkchar.getStk());
                     try
            {


                // Same clear-then-preload order as the list form, so a recycled cell cancels the
                // request started for the row it showed before.
                Glide.with(mContext).clear(vgholder.imgTarget);
                vgholder.imgTarget = Glide.with(mContext)
                        .asBitmap()
                        .load(url)
                        .listener(new RequestListener<Bitmap>() {
                            @Override
                            public boolean onLoadFailed(GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                                String updateurl = "https://www.edbchinese.hk/EmbziciwebRes/stkdemo/";

                                if (charId <= 1000) {
                                    updateurl = "https://www.edbchinese.hk/EmbziciwebRes/stkdemo/0001-1000/" +  hkchar.getId() + "b.gif";
                                } else if (charId >1000 && charId <=2000) {
                                    updateurl = "https://www.edbchinese.hk/EmbziciwebRes/stkdemo/1001-2000/" +  hkchar.getId() + "b.gif";
                                }
                                else if (charId >2000 && charId <=3000) {
                                    updateurl = "https://www.edbchinese.hk/EmbziciwebRes/stkdemo/2001-3000/" +  hkchar.getId() + "b.gif";
                                }
                                else if (charId >3000 && charId <=4000) {
                                    updateurl = "https://www.edbchinese.hk/EmbziciwebRes/stkdemo/3001-4000/" +  hkchar.getId() + "b.gif";
                                }
                                else if (charId >4000) {
                                    updateurl = "https://www.edbchinese.hk/EmbziciwebRes/stkdemo/4001-ZC/" +  hkchar.getId() + "b.gif";
                                }
                                vgholder.imgTarget = Glide.with(mContext).asBitmap().load(updateurl).listener(new RequestListener<Bitmap>() {

                                    @Override
                                    public boolean onLoadFailed(GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {

                                        // Reached only after both the plain name and the "b.gif"
                                        // name have failed for this cell.
                                        Toast.makeText(mContext, "Cannot find b.gif " + nameg + " " + charId , Toast.LENGTH_SHORT).show();
                                        Glide.with(mContext).load(getImage("dummy0000")).into(vgholder.imgIcon);
                                        return false;
                                    }
                                    @Override
                                    public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target,
                                                                   DataSource dataSource, boolean isFirstResource) {
                                        int width = 143;
                                        Bitmap croppedBitmap =   Bitmap.createBitmap(resource, resource.getWidth()- width , 0, width, width);
                                        vgholder.imgIcon.setImageBitmap(croppedBitmap);
                                        return false;
                                    }
                                }).preload();
                                return false;
                            }
                            @Override
                            public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target,
                                                           DataSource dataSource, boolean isFirstResource) {
                                //return false so that glide will handle display of ready resource
                                int width = 143;
                                Bitmap croppedBitmap =   Bitmap.createBitmap(resource, resource.getWidth()- width , 0, width, width);
                                vgholder.imgIcon.setImageBitmap(croppedBitmap);
                                return false;
                            }
                        })
                        .preload();


            }
            catch (Exception ex) {
                ex.printStackTrace();
                Log.e("IO","IO"+ex);
            }

            }
    }

    @Override
    public int getItemCount() {

        return filteredArray.size();
    }

    @Override
    public Filter getFilter() {
        // Created on first use, so one ModelFilter serves every query on this adapter.
        if(filter == null){
            filter = new ModelFilter();
        }
        return filter;
    }


    private class ModelFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults filterResults = new FilterResults();
            final  ArrayList<HKCharModel> filtered = new ArrayList<HKCharModel>();
            int n=constraint.length();
            // an empty query shows the full list
            if (n == 0) {
                // Setting the count along with values lets publishResults show the full set.
                filterResults.values = values;
                filterResults.count = values.size();
            }
            // Each query character is matched on its own, and each pass replaces filterResults.
            // The list that stays is the one built on the last pass, and matches accumulate in
            // filtered across passes, each character once.
            for (int m = 0; m < n; m++) {
                String s = String.valueOf(constraint.charAt(m));

            if (constraint != null && constraint.toString().length() > 0)
            {

                for (int n1 = 0;n1 < values.size();n1++) {
                    final HKCharModel hkchar =  values.get(n1);

                      // A row matches when chineseCompareTo returns 0 for its character, or for
                      // its variant when that is non-null. index1 starts at 1, so a null variant
                      // never matches. Example: a query of X then Y gives the rows matching X in
                      // values order, followed by the rows matching Y that are not already listed.
                      int index = Utils.chineseCompareTo(hkchar.getHkchar(),s);
                      int index1  = 1;
                      String s2 = hkchar.getVar();

                      if (s2 != null) {

                          index1 = Utils.chineseCompareTo(s2, s);
                      }

                      // contains relies on HKCharModel equality to skip a row that an earlier
                      // query character already added.
                      if ((index ==0 || index1 ==0) && !filtered.contains(hkchar)) {

                          filtered.add(hkchar);
                      }

                }
                filterResults.count = filtered.size();

                filterResults.values = filtered;
            }
            else {
                synchronized (this) {
                    filterResults.values = values;
                    filterResults.count = values.size();
                }
            }

            }

            return filterResults;

        }



        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {

            // Runs on the main thread. The cast holds because both possible results, the filtered
            // list and values, are ArrayLists. notifyDataSetChanged then rebinds every visible
            // row.
            filteredArray = (ArrayList<HKCharModel>) results.values;
            notifyDataSetChanged();
        }


    }
    private ModelFilter filter;

    public static class CharViewHolder extends RecyclerView.ViewHolder {
        /**
         * Glide target of the load most recently started for this holder. Binding clears it before
         * starting a new load, and it stays null until the first bind.
         */
        public Target<Bitmap> imgTarget;
        public CharViewHolder(View v) {
            super(v);

        }
    }

    public class CharGridView extends CharViewHolder {

        public ImageView imgIcon;
        public View layout;
        public CharGridView(View v) {
            super(v);
            layout = v;
            imgIcon=v.findViewById(R.id.hkcharimgGrid);
        }
    }

    public class CharListView extends CharViewHolder {

        public ImageView imgIcon;
        public TextView txtIdx;
        public TextView txtChar;
        public TextView txtRadical,txtStroke;
        public View layout;
        public CharListView(View v) {
            super(v);
            layout = v;
            txtIdx = v.findViewById(R.id.idx);
            txtChar = v.findViewById(R.id.hkxchar);
            txtRadical  =v.findViewById(R.id.radical);
            txtStroke=v.findViewById(R.id.stroke);
            imgIcon=v.findViewById(R.id.hkcharimg);

        }
    }

    @Override
    public int getItemViewType(int position) {

        // Every position gets the same type, so one adapter never mixes rows and grid cells.
        if (isGrid) {
            return 0;
        } else {
            return 1;
        }
    }

    /**
     * Resolves a drawable resource id from its name in this app's package. It returns 0 when no
     * drawable has that name.
     */
    public int getImage(String imageName) {

        return mContext.getResources().getIdentifier(imageName, "drawable", mContext.getPackageName());
    }
}
