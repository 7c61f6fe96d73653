/*
 * Shows a paged list of events in a RecyclerView, with a filter picker above it, inside a host
 * activity that must be a MsgListActivity and also a LoadingPage. Each resume, pull-to-refresh or
 * filter change calls loadEventList for page 1, and the endless scroll listener asks for later
 * pages. EventListTask then reports back through backEventList with the result and its page
 * number. backEventList builds the filter control once, then either replaces the adapter's data
 * (page 1) or appends to it (later pages). The static eventFilter carries the chosen filter id
 * between requests, and the adapter shows either one row per event or a single placeholder row
 * with a boost button.
 */
package apps.android.ctk.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import apps.android.ctk.R;
import apps.android.ctk.data.EditField;
import apps.android.ctk.data.Event;
import apps.android.ctk.data.EventFilter;
import apps.android.ctk.data.EventList;
import apps.android.ctk.interfaces.BackEventList;
import apps.android.ctk.interfaces.LoadingPage;
import apps.android.ctk.interfaces.TabReload;
import apps.android.ctk.task.EventListTask;
import apps.android.ctk.ui.FelporgetActivity;
import apps.android.ctk.ui.MsgListActivity;
import apps.android.ctk.ui.ProfilActivity;
import apps.android.ctk.utils.APIUtils;
import apps.android.ctk.utils.CTKUtils;
import apps.android.ctk.utils.EditorUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import java.util.LinkedHashMap;
import java.util.Map;

/*
 * Esemenyek listaja
 *
 * */
public class EsemenyFragment extends Fragment implements BackEventList {

    public static String TAG="MSG-EVENT";

    RecyclerView mRecyclerView;
    EsemenyAdapter mAdapter;
    Context mContext;

    SwipeRefreshLayout mSwipeRefreshLayout;
    TabReload tabReload;
    LoadingPage loadingPage;
    LinearLayout sortLayout;
    /**
     * Filter id sent with each request. It is static, so it outlives this fragment and is shared
     * by every instance. It starts null and is overwritten by the server's selected filter on each
     * non-null result and by the picker's choice.
     */
    static String eventFilter;

    /**
     * View type codes returned by getItemViewType and switched on in onCreateViewHolder and
     * onBindViewHolder; the two values only need to differ.
     */
    final static int VIEW_EVENT = 14;
    final static int VIEW_EVENT_EMPTY = 15;

    public static EsemenyFragment newInstance() {
        EsemenyFragment fragment = new EsemenyFragment();
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The context is captured here because onAttach has already run. It is later used by the
        // task, Glide, the intents and the dynamically built views.
        mContext = getContext();
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);

        // The host must be a MsgListActivity itself, not just any TabReload. Otherwise the cast
        // fails and is rethrown with the context's description.
        try{
            tabReload = (MsgListActivity)context;
        }catch (ClassCastException e){
            throw new ClassCastException(context.toString() + " must implement TabLoadingPage");
        }

        try{
            // The host must also implement LoadingPage, which shows and hides the loading
            // indicator under the key "event".
            loadingPage = (LoadingPage)context;
        }catch (ClassCastException e){
            throw new ClassCastException(context.toString() + " must implement LoadingPage");
        }
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_esemeny, container, false);

        mRecyclerView = view.findViewById(R.id.esemenyList);

        mAdapter = new EsemenyAdapter();
        // Must be set before setAdapter, since RecyclerView refuses the change once the adapter
        // has observers.
        mAdapter.setHasStableIds(true);
        mRecyclerView.setAdapter(mAdapter);

        mRecyclerView.setHasFixedSize(true);
        ((DefaultItemAnimator)mRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(),RecyclerView.VERTICAL,false);
        mRecyclerView.setLayoutManager(layoutManager);

        sortLayout = view.findViewById(R.id.sortLayout);
        final EndlessRecyclerViewScrollListener scrollListener = new EndlessRecyclerViewScrollListener(layoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
                // Asks for the next page only when at least one event is already listed. A list
                // that is not yet loaded, or that shows only the empty placeholder, therefore
                // never triggers paging. The page number comes from the listener.
                if (mAdapter.mEventList != null && mAdapter.mEventList.getEventList().size() > 0) {
                    loadEventList(eventFilter, page);
                }
            }
        };
        mRecyclerView.addOnScrollListener(scrollListener);

        mSwipeRefreshLayout = view.findViewById(R.id.esemenySwipe);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh reloads page 1 with the current filter, and resetState restarts the
                // listener's page counting to match.
                loadEventList(eventFilter,1);
                scrollListener.resetState();
            }
        });

        // Kept hidden until backEventList receives its first result and makes it visible.
        mRecyclerView.setVisibility(View.GONE);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume starts again from page 1 with the last filter, so coming back to this
        // screen always refreshes the list.
        loadEventList(eventFilter,1);
    }
    /**
     *
     * Esemeny lista lekerdezese
     */
    private void loadEventList(String filter,int page) {
        Log.v(TAG,"TYPE: EVENT, PAGE:"+page);
        // Only the first page shows the full loading indicator; later pages load while the current
        // rows stay on screen.
        if(page==1) {
            loadingPage.loading_start("event");
        }
        // The task receives this fragment as its BackEventList and answers through backEventList,
        // passing the page number back along with the list.
        new EventListTask(mContext,this,page,filter).executeOnExecutor(); //szuro ID is ertek!
    }
    /**
     * Esemeny lista adatbetoltot megkapja
     *
     * @param mEventList Esemeny lista
     *
     */
    @Override
    public void backEventList(EventList mEventList,int page) {
        Log.v(TAG,"BACKonServerBACKonServer DB:"+( mEventList!=null ? mEventList.getEventList().size() : 0));
        Log.v(TAG,"BACKonServerBACKonServer DB:"+( mEventList!=null ? mEventList.getEventList().size() : 0));
        // The list is made visible on every result, null included, which ends the hidden state set
        // in onCreateView.
        mRecyclerView.setVisibility(View.VISIBLE);

        // The host is asked to reload its tabs after every request, whether or not data came back.
        tabReload.tabReload();

        if(mEventList!=null) {
            // Only a non-null result reports the events as seen to the server; both branches stop
            // the "event" loading indicator.
            APIUtils.sendEventSeen(mContext);
            loadingPage.loading_stop("event");

            // The server's selected filter replaces the local one, so later pages and refreshes
            // request whatever filter the server last reported.
            eventFilter = mEventList.getSelectFilter();
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);

            // Two maps are built from the same filter list. The id-to-name map feeds the picker,
            // and the name-to-id map turns the picker's displayed text back into an id.
            // LinkedHashMap keeps the server's order, and if two filters share a name, keyMap
            // keeps the id of the later one.
            Map<String,String> selectList = new LinkedHashMap<String,String>();
            final Map<String,String> keyMap = new LinkedHashMap<String,String>();
            for(EventFilter mE: mEventList.getEventFilterList()){
                selectList.put(mE.getId(),mE.getName());
                keyMap.put(mE.getName(),mE.getId());
            }

            // Describes the picker for EditorUtils, with the current filter id as its preselected
            // value.
            EditField editField = new EditField();
            editField.setLabel("Eseményszűrő");
            editField.setName("sortFilter");
            editField.setValueList(selectList);
            editField.setValue(eventFilter);
            editField.setRequired(false);

            // The control is built only when sortLayout has no view tagged sortFilter, so later
            // results reuse the existing picker. Its listener keeps the keyMap from the result
            // that built it.
            View mView = sortLayout.findViewWithTag("sortFilter");
            if(mView==null) {
                // ContextThemeWrapper applies the TextLabel style to the floating label of the
                // input layout.
                TextInputLayout textInputLayout = new TextInputLayout(new ContextThemeWrapper(mContext, R.style.TextLabel));
                textInputLayout.setFocusableInTouchMode(true);
                textInputLayout.setTypeface(CTKUtils.getFontTypeface(mContext));
                textInputLayout.setLayoutParams(layoutParams);
                textInputLayout.setPadding(0, 0, 0, 10);

                textInputLayout.setErrorTextAppearance(R.style.MyErrorText);

                final TextInputEditText sortFilter = (TextInputEditText) EditorUtils.createPopupSelect(mContext, editField, layoutParams);
                sortFilter.setHint("Eseményszűrő");
                // The autofill setting exists only from API 26, hence the version check.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    sortFilter.setImportantForAutofill(View.IMPORTANT_FOR_AUTOFILL_NO);
                }
                sortFilter.addTextChangedListener(new TextWatcher() {

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                    }

                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        // The edit text holds the chosen filter's name. A name missing from keyMap
                        // yields a null filter, which is then sent as is.
                        String name = s.toString();
                        eventFilter = keyMap.get(name);

                        sortFilter.setFocusable(false);

                        // A new filter restarts from page 1, so backEventList replaces the adapter
                        // data rather than appending to it.
                        loadEventList(eventFilter, 1);
                    }
                });
                textInputLayout.addView(sortFilter);
                sortLayout.addView(textInputLayout);
            }

            // Page 1 replaces the whole list and ends any pull-to-refresh spinner; later pages are
            // appended to the rows already shown.
            if(page==1) {
                mAdapter.swapData(mEventList); //elso betoltes (ol.onResume)
                mSwipeRefreshLayout.setRefreshing(false);
            } else {
                mAdapter.addData(mEventList); //tovabbi betoltesek
            }
        } else {
            // A null result leaves the shown list as it was and only clears both loading
            // indicators.
            loadingPage.loading_stop("event");
            mSwipeRefreshLayout.setRefreshing(false);
        }
    }
    /**
     * Esemeny lista adatbetolto RecyclerView.Adapter
     *
     */
    public class EsemenyAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        /**
         * Holds the last page-1 result, with later pages appended into its event list. It is null
         * until the first non-null page 1 arrives.
         */
        EventList mEventList;

        public void swapData(EventList mEventList2) {

            // A null list is ignored and the previous data kept.
            if(mEventList2!=null) {
                mEventList = mEventList2;
                Log.v(TAG,"SWAP DB:"+mEventList.getEventList().size());
                notifyDataSetChanged();
            }
        }

        public void addData(EventList mEventList2) {

            // Appends into the list object kept from the last swapData call, so a page-1 result
            // must have arrived first. A later swapData replaces that list, appended events
            // included.
            for(Event event:mEventList2.getEventList()) {
                mEventList.getEventList().add(event);
            }
            notifyDataSetChanged();
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            switch (viewType) {
                case VIEW_EVENT: {
                    // Event rows open the profile of the event's user when tapped.
                    View view = getActivity().getLayoutInflater().inflate(R.layout.fragment_esemeny_row, parent, false);
                    final EsemenyRow mHolder = new EsemenyRow(view);
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                // The position is read at click time, not bind time. NO_POSITION
                                // (-1) or any other bad index throws inside the try and is only
                                // logged.
                                int selectedPosition = mHolder.getAdapterPosition();
                                Intent i = new Intent(mContext, ProfilActivity.class);
                                i.putExtra(ProfilActivity.USERID, mEventList.getEventList().get(selectedPosition).getUserId());
                                startActivity(i);
                            } catch (Exception e) {
                                Log.e(TAG, "Event error:" + e.getMessage());
                            }
                        }
                    });
                    return mHolder;
                }
                case VIEW_EVENT_EMPTY: {
                    View view = getActivity().getLayoutInflater().inflate(R.layout.fragment_esemeny_empty, parent, false);
                    final EsemenyEmpty mHolder = new EsemenyEmpty(view);
                    return mHolder;
                }
            }
            return null;
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            Log.v(TAG,"SELECT TYPE - EVENT SIZE:"+getItemCount());
            // getItemViewType picks the cast, so each case must match the holder type created for
            // it in onCreateViewHolder.
            switch (getItemViewType(position)) {
                case VIEW_EVENT: {
                    onBindViewEventHolder((EsemenyRow)holder, position);
                    break;
                }
                case VIEW_EVENT_EMPTY: {
                    onBindViewEmptyHolder((EsemenyEmpty)holder, position);
                    break;
                }
            }
        }
        public void onBindViewEventHolder(final EsemenyRow holder, final int position) {

            // position indexes the event list directly. This is valid because event rows exist
            // only for a non-empty list, and getItemCount then equals its size.
            final Event mEvent = mEventList.getEventList().get(position);

            Typeface fontFace = CTKUtils.getFontTypeface(mContext);

            // The filter bar is revealed only once a row, event or placeholder, has been bound.
            sortLayout.setVisibility(View.VISIBLE);

            // The avatar is cropped to a circle, with the disk cache strategy shared app-wide
            // through APIUtils.
            Glide.with(mContext)
                    .load(mEvent.getImg())
                    .apply(RequestOptions.circleCropTransform())
                    .diskCacheStrategy(APIUtils.glideDiskCache)
                    .into(holder.pic);

            holder.name.setText(mEvent.getNick());
            holder.name.setTypeface(fontFace);
            holder.name.setTextColor(CTKUtils.getColorWrapper(mContext, R.color.black56));
            // The integer resource is passed to setTextSize, which treats it as scaled pixels.
            holder.name.setTextSize(getResources().getInteger(R.integer.font_normal));

            holder.esemeny.setText(mEvent.getEventText());
            holder.esemeny.setTypeface(fontFace);
            holder.esemeny.setTextColor(CTKUtils.getColorWrapper(mContext, R.color.black56));
            holder.esemeny.setTextSize(getResources().getInteger(R.integer.font_normal));

            holder.datum.setText(mEvent.getDate());
            holder.datum.setTypeface(fontFace);
            holder.datum.setTextColor(CTKUtils.getColorWrapper(mContext, R.color.black56));
            holder.datum.setTextSize(getResources().getInteger(R.integer.font_normal));
        }

        public void onBindViewEmptyHolder(EsemenyEmpty holder, final int position) {

            Typeface fontFace = CTKUtils.getFontTypeface(mContext);

            holder.eventEmptyLayout.setVisibility(View.VISIBLE);

            sortLayout.setVisibility(View.VISIBLE);

            // Cleared first so that rebinding this holder rebuilds the messages instead of
            // stacking copies.
            holder.eventemptytext.removeAllViews();

            TextView empyMsg = new TextView(mContext);
            empyMsg.setText("Még nem történt esemény!");
            empyMsg.setTypeface(fontFace);
            empyMsg.setTextColor(CTKUtils.getColorWrapper(mContext, R.color.colorAccent));
            empyMsg.setTextSize(getResources().getInteger(R.integer.font_normal));
            empyMsg.setGravity(Gravity.CENTER_HORIZONTAL);
            empyMsg.setPadding(0,20,0,20);
            holder.eventemptytext.addView(empyMsg);

            TextView empyMsg2 = new TextView(mContext);
            empyMsg2.setText("Lehet, hogy kevesen látják az adatlapod?");
            empyMsg2.setTypeface(fontFace);
            empyMsg2.setTextColor(CTKUtils.getColorWrapper(mContext, R.color.black87));
            empyMsg2.setTextSize(getResources().getInteger(R.integer.font_big));
            empyMsg2.setGravity(Gravity.CENTER_HORIZONTAL);
            empyMsg2.setPadding(0,20,0,20);
            holder.eventemptytext.addView(empyMsg2);

            // The image spans the full width and is filled by Glide from a fixed remote address.
            ImageView nincsmate = new ImageView(mContext);
            nincsmate.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            nincsmate.setPadding(10, 0, 10, 0);
            holder.eventemptytext.addView(nincsmate);
            Glide.with(mContext)
                    .load("https://images.example/img/app/nincsrandi-turbo.png")
                    .diskCacheStrategy(APIUtils.glideDiskCache)
                    .into(nincsmate);

            TextView rendeldMegTxt = new TextView(mContext);
            rendeldMegTxt.setTag("rendeldMegTxt");
            rendeldMegTxt.setText("Rendeld meg a látogatottság növelőket!");
            rendeldMegTxt.setTypeface(fontFace);
            rendeldMegTxt.setTextColor(CTKUtils.getColorWrapper(mContext, R.color.black87));
            rendeldMegTxt.setTextSize(getResources().getInteger(R.integer.font_normal));
            rendeldMegTxt.setGravity(Gravity.CENTER_HORIZONTAL);
            rendeldMegTxt.setPadding(0,40,0,20);
            // Unlike eventemptytext, buttonLayout is never cleared. The tag lookups add each text
            // only once, at index 0 and then 1, so both sit before the layout's other children.
            View mView = holder.buttonLayout.findViewWithTag("rendeldMegTxt");
            if(mView==null) {
                holder.buttonLayout.addView(rendeldMegTxt,0);
            }

            TextView tobbLatogatoTxt = new TextView(mContext);
            tobbLatogatoTxt.setTag("tobbLatogatoTxt");
            tobbLatogatoTxt.setText("Több látogató = több levél = több esély");
            tobbLatogatoTxt.setTypeface(fontFace);
            tobbLatogatoTxt.setTextColor(CTKUtils.getColorWrapper(mContext, R.color.black56));
            tobbLatogatoTxt.setTextSize(getResources().getInteger(R.integer.font_normal));
            tobbLatogatoTxt.setGravity(Gravity.CENTER_HORIZONTAL);
            tobbLatogatoTxt.setPadding(0,20,0,20);
            View mView2 = holder.buttonLayout.findViewWithTag("tobbLatogatoTxt");
            if(mView2==null) {
                holder.buttonLayout.addView(tobbLatogatoTxt,1);
            }

            // The activity is started through mContext with FLAG_ACTIVITY_NEW_TASK, which also
            // allows the start from a context that is not an activity.
            holder.boostButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent x = new Intent(mContext, FelporgetActivity.class);
                    x.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mContext.startActivity(x);
                }
            });
        }

        /**
         * With stable ids on, each row's id is its position, since one user can have several
         * events; the placeholder row's id is 0.
         */
        @Override
        public long getItemId(int position){
            return position;
        }
        /**
         * Every position gets the same type: all event rows when events exist, otherwise the
         * placeholder. A null list also maps to the placeholder, but getItemCount then returns 0,
         * so no row asks.
         */
        public int getItemViewType(int position) {
            if(mEventList!=null && mEventList.getEventList().size()>0) {
                return VIEW_EVENT;
            } else {
                return VIEW_EVENT_EMPTY;
            }
        }

        @Override
        public int getItemCount() {
            // Before the first load there are 0 rows, and an empty result gives 1 placeholder row.
            // Otherwise there is one row per event, so 3 events give 3 rows.
            if(mEventList!=null) {
                if (mEventList.getEventList().size() > 0) {
                    return mEventList.getEventList().size();
                } else {
                    return 1;
                }
            } else {
                return 0;
            }
        }
    }

    /**
     * Esemeny lista sor ViewHolder megjelenites
     *
     */
    public static class EsemenyRow extends RecyclerView.ViewHolder {

        ImageView pic;
        TextView name;
        TextView esemeny;
        TextView datum;

        /**
         * The child views are looked up once here, so binding only sets their content.
         */
        public EsemenyRow(View v) {
            super(v);

            pic = v.findViewById(R.id.eventPic);
            name = v.findViewById(R.id.eventNick);
            esemeny = v.findViewById(R.id.eventTxt);
            datum = v.findViewById(R.id.eventDate);
        }
    }
    /**
     * Esemeny ures lista ViewHolder megjelenites
     *
     */
    public static class EsemenyEmpty extends RecyclerView.ViewHolder {

        LinearLayout eventEmptyLayout;
        LinearLayout eventemptytext;
        LinearLayout buttonLayout;
        Button boostButton;

        /**
         * Caches the placeholder's containers and button for onBindViewEmptyHolder.
         */
        public EsemenyEmpty(View v) {
            super(v);

            eventEmptyLayout = v.findViewById(R.id.eventEmptyLayout);
            eventemptytext = v.findViewById(R.id.eventemptytext);
            buttonLayout = v.findViewById(R.id.buttonLayout);
            boostButton = v.findViewById(R.id.boostButton);
        }
    }
}
