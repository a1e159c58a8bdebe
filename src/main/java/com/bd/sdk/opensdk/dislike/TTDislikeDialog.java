/*
 * Shows a dislike dialog with two levels of filter words taken from an AdModel, anchored near the
 * bottom of the screen. Both levels are TTDislikeListView instances found by resource name in
 * onCreate, each backed by a FilterWordAdapter. Tapping a top-level word that has second options
 * swaps the main list for the sub list and its container, and the dialog stays open. Tapping any
 * other word reports it to the DislikeCallback and dismisses. The close control in the sub
 * container and every show() return the dialog to the main list.
 */
package com.bd.sdk.opensdk.dislike;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.Nordelix.ArrowHeroMustDie.XorStringDecoder;
import com.bd.sdk.opensdk.FilterWord;
import com.bd.sdk.opensdk.TTDislikeDialogAbstract;
import com.bd.sdk.opensdk.core.model.AdModel;
import com.bd.sdk.opensdk.util.ResourceUtils;
import com.bd.sdk.opensdk.util.ViewUtils;

import java.util.ArrayList;
import java.util.List;

public class TTDislikeDialog extends TTDislikeDialogAbstract {

    /**
     * May stay null; every call site checks it first, so the dialog works without a callback.
     */
    private DislikeCallback callback;
    private TTDislikeListView mainListView;
    private TTDislikeListView subListView;
    private FilterWordAdapter mainAdapter;
    private FilterWordAdapter subAdapter;
    /**
     * Holds the sub list and its close control; it is visible only while second options are shown.
     */
    private RelativeLayout secondOptionsContainer;
    private AdModel materialMeta;

    public TTDislikeDialog(Context context, AdModel model) {
        // The animation resource is looked up by name at runtime, so a missing resource yields
        // whatever id ResourceUtils returns for it.
        super(context, ResourceUtils.getAnimId(context, XorStringDecoder.decode("", "")));
        materialMeta = model;
    }

    private void setWindowPosition() {
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            WindowManager.LayoutParams attr = window.getAttributes();
            // With BOTTOM gravity, y is the offset up from the bottom edge, so the dialog floats
            // 50 pixels above it.
            attr.y = 50;
            window.setAttributes(attr);
        }
    }

    /**
     * Must run before initAdapters, which calls setAdapter on the two list views found here.
     */
    private void initViews(Context context) {
        secondOptionsContainer = findViewById(ResourceUtils.getLayoutId(getContext(), XorStringDecoder.decode("", "")));
        // Returns to the main level and clears the sub rows before notifying the callback of the
        // close.
        findViewById(ResourceUtils.getLayoutId(getContext(), XorStringDecoder.decode("", ""))).
                setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showMainOptions();
                        if (callback != null) {
                            callback.onCloseClick();
                        }
                    }
                });
        mainListView = findViewById(ResourceUtils.getLayoutId(getContext(), XorStringDecoder.decode("", "")));
        mainListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    FilterWord item = (FilterWord) parent.getAdapter().getItem(position);
                    // A word with second options only opens the next level, and the dialog stays
                    // open for the follow-up choice.
                    if (item.hasSecondOptions()) {
                        showSubOptions(item);
                        if (callback != null) {
                            callback.onItemSelected(position, item);
                        }
                        // Returning here skips the dismiss below.
                        return;
                    }
                } catch (Throwable t) {
                }
                // Also reached when reading or casting the adapter item throws; the callback then
                // gets the word at the same position in the model's list.
                if (callback != null) {
                    try {
                        callback.onItemSelected(position, (FilterWord) materialMeta.getFilterWords().get(position));
                    } catch (Throwable t) {
                    }
                }
                // Leaf choices and failed lookups both close the dialog.
                dismiss();
            }
        });
        subListView = findViewById(ResourceUtils.getLayoutId(getContext(), XorStringDecoder.decode("", "")));
        subListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Sub-level choices always end the dialog, whether or not the callback is set or
                // throws.
                if (callback != null) {
                    try {
                        FilterWord item = (FilterWord) parent.getAdapter().getItem(position);
                        callback.onItemSelected(position, item);
                    } catch (Throwable t) {
                    }
                }
                dismiss();
            }
        });
    }

    /**
     * Loads the chosen word's options into the sub adapter, then shows the container and sub list
     * and hides the main list.
     */
    private void showSubOptions(FilterWord item) {
        if (item == null) {
            return;
        }
        if (subAdapter != null) {
            // setData ignores null or empty lists; showMainOptions has already cleared the sub
            // rows, so such a word shows an empty sub list.
            subAdapter.setData(item.getOptions());
        }
        if (secondOptionsContainer != null) {
            secondOptionsContainer.setVisibility(View.VISIBLE);
        }
        if (mainListView != null) {
            mainListView.setVisibility(View.GONE);
        }
        if (subListView != null) {
            subListView.setVisibility(View.VISIBLE);
        }
    }

    private void initAdapters() {
        setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                if (callback != null) {
                    callback.onShow2();
                }
            }
        });
        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (callback != null) {
                    callback.onDismiss2();
                }
            }
        });
        // The main adapter keeps a reference to the model's own filter-word list rather than a
        // copy.
        mainAdapter = new FilterWordAdapter(getLayoutInflater(), materialMeta.getFilterWords());
        mainListView.setAdapter(mainAdapter);
        // The sub adapter gets its own list, so clear() and setData() on it leave the model's data
        // untouched.
        subAdapter = new FilterWordAdapter(getLayoutInflater(), new ArrayList<FilterWord>());
        // Sub rows never get the first-row highlight background.
        subAdapter.setHighlightFirst(false);
        subListView.setAdapter(subAdapter);
    }

    private void showMainOptions() {
        if (secondOptionsContainer != null) {
            secondOptionsContainer.setVisibility(View.GONE);
        }
        if (mainListView != null) {
            mainListView.setVisibility(View.VISIBLE);
        }
        if (subAdapter != null) {
            subAdapter.clear();
        }
        if (subListView != null) {
            subListView.setVisibility(View.GONE);
        }
    }

    public void refresh(AdModel materialMeta) {
        // Before onCreate, mainAdapter is null and the call is ignored; onCreate later uses
        // whatever model is stored.
        if (mainAdapter == null || materialMeta == null) {
            return;
        }
        this.materialMeta = materialMeta;
        mainAdapter.setData(this.materialMeta.getFilterWords());
        this.setMaterialMeta(this.materialMeta);
    }

    public void setCallback(DislikeCallback callback) {
        this.callback = callback;
    }

    @Override
    public int getLayoutId() {
        return ResourceUtils.getStyleId(getContext(), XorStringDecoder.decode("", ""));
    }

    @Override
    public ViewGroup.LayoutParams getLayoutParams() {
        // Leaves a 120-pixel margin in total; for example, a 1080-pixel-wide screen gives a
        // 960-pixel dialog.
        int width = ViewUtils.getScreenWidth(getContext()) - 120;
        return new ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public int[] getTTDislikeListViewIds() {
        // Both ids are resolved by resource name on each call.
        return new int[]{
                ResourceUtils.getLayoutId(getContext(), XorStringDecoder.decode("", "")),
                ResourceUtils.getLayoutId(getContext(),XorStringDecoder.decode("", ""))
        };
    }

    @Override
    public void show() {
        super.show();
        // Runs after super.show(), so a dialog that was closed while at the sub level reopens at
        // the main list.
        showMainOptions();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Tapping outside the dialog or pressing back cancels it, which fires the dismiss listener
        // set in initAdapters.
        setCanceledOnTouchOutside(true);
        setCancelable(true);
        setWindowPosition();
        initViews(getContext());
        initAdapters();
        // Runs after initAdapters, so the adapters and list views already exist.
        setMaterialMeta(materialMeta);
    }

    /**
     * onShow2 and onDismiss2 mirror the dialog's show and dismiss events; onItemSelected receives
     * the tapped position and word.
     */
    public interface DislikeCallback {
        void onItemSelected(int position, FilterWord value);
        void onCloseClick();
        void onShow2();
        void onDismiss2();
    }

    static class FilterWordAdapter extends BaseAdapter {

        private final LayoutInflater inflater;
        private final List<FilterWord> items;
        /**
         * When true, row 0 gets its own background, which replaces the background chosen for its
         * position.
         */
        private boolean highlightFirst = true;

        FilterWordAdapter(LayoutInflater inflater, List<FilterWord> items) {
            this.items = items;
            this.inflater = inflater;
        }

        /**
         * Empties the backing list in place, so any list passed to the constructor is emptied as
         * well.
         */
        public void clear() {
            items.clear();
            notifyDataSetChanged();
        }

        public void setData(List<FilterWord> words) {
            // A null or empty argument keeps the current rows instead of clearing them.
            if (words == null || words.isEmpty()) {
                return;
            }
            items.clear();
            items.addAll(words);
            notifyDataSetChanged();
        }

        public void setHighlightFirst(boolean value) {
            this.highlightFirst = value;
        }

        @Override
        public int getCount() {
            return items == null ? 0 : items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Ids are just positions, so they shift when the data changes.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view;
            ViewHolder holder;
            // Uses the view-holder pattern: new rows are inflated once and store their child views
            // in the tag, and recycled rows reuse the tag.
            if (convertView == null) {
                holder = new ViewHolder();
                view = inflater.inflate(ResourceUtils.getStyleId(inflater.getContext(), XorStringDecoder.decode("", "")), parent, false);
                holder.title = view.findViewById(ResourceUtils.getLayoutId(inflater.getContext(), XorStringDecoder.decode("", "")));
                holder.arrow = view.findViewById(ResourceUtils.getLayoutId(inflater.getContext(), XorStringDecoder.decode("", "")));
                view.setTag(holder);
            } else {
                view = convertView;
                holder = (ViewHolder) view.getTag();
            }

            FilterWord word = items.get(position);
            holder.title.setText(word.getName());
            // With three words, rows 0 and 1 get the non-last background and row 2 the last-row
            // one. Row 0 is then overridden if highlighting is on, even when it is also the only
            // row.
            if (position != items.size() - 1) {
                holder.title.setBackgroundResource(ResourceUtils.getDrawableId(inflater.getContext(), XorStringDecoder.decode("", "")));
            } else {
                holder.title.setBackgroundResource(ResourceUtils.getDrawableId(inflater.getContext(), XorStringDecoder.decode("", "")));
            }
            if (highlightFirst && position == 0) {
                holder.title.setBackgroundResource(ResourceUtils.getDrawableId(inflater.getContext(), XorStringDecoder.decode("", "")));
            }
            // The arrow marks words that open a second level, the same test the main click handler
            // uses.
            if (word.hasSecondOptions()) {
                holder.arrow.setVisibility(View.VISIBLE);
            } else {
                holder.arrow.setVisibility(View.GONE);
            }
            return view;
        }

        static class ViewHolder {
            TextView title;
            ImageView arrow;

            private ViewHolder() {
            }
        }
    }

}
