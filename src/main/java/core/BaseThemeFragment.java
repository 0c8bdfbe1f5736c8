/*
 * Base class for the theme pages. Each instance carries a post id and, when its view is created,
 * downloads that catalog through ServiceHelper and parses it with ThemeObj. The subclass builds
 * the adapter and handles clicks. A pull on the refresh layout posts a ThemeListRefreshTask for
 * the same fragment.
 */
package core;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import java.util.List;

import app.theme.R;
import app.theme.fragment.ThemeObj;
import app.theme.pink.background.redorleans.BackgroundService;

/**
 * A page of the maker's themes: the catalog of its post id in a grid, refreshed by a pull.
 */
public abstract class BaseThemeFragment extends Fragment {
    private static final String ARG_POST_ID = "postId";

    protected Activity activity;
    protected List<ThemeObj.ThemeData> dataList;
    protected ThemeAdapter adapter;
    protected int page;
    protected int itemCount;
    protected SwipeRefreshLayout refreshLayout;
    protected GridView grid;

    /**
     * Builds the subclass by reflection, so it needs an accessible no-argument constructor; any
     * reflection failure becomes an IllegalStateException.
     */
    public static BaseThemeFragment instantiate(Class<? extends BaseThemeFragment> cls, int postId) {
        try {
            BaseThemeFragment fragment = cls.newInstance();
            Bundle args = new Bundle();
            args.putInt(ARG_POST_ID, postId);
            fragment.setArguments(args);
            return fragment;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast means the host must be an Activity.
        attach((Activity) context);
    }

    public void attach(Activity activity) {
        this.activity = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_theme, container, false);
        refreshLayout = view.findViewById(R.id.refresh);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshLayout.post(new ThemeListRefreshTask(BaseThemeFragment.this));
            }
        });
        grid = view.findViewById(R.id.grid);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View item, int position, long id) {
                // The position indexes straight into dataList, so the adapter from initAdapter
                // must list its items in dataList order.
                onThemeClick(item, dataList.get(position));
            }
        });
        // On a recreated view the existing adapter is set again at once, so the grid is not empty
        // while the new download runs.
        if (adapter != null) {
            grid.setAdapter(adapter);
        }
        loadThemes();
        return view;
    }

    /**
     * Asks the maker's server for the catalog of this page's post id, then builds the adapter.
     */
    public void loadThemes() {
        // The post id is appended to catalog_url as a number, so 101 adds "101".
        String url = activity.getString(R.string.catalog_url) + getArguments().getInt(ARG_POST_ID);
        ServiceHelper.getInstance(activity).download(new BackgroundService.Task(url) {
            @Override
            protected void onResult(byte[] data) {
                try {
                    // Runs on the main thread. If the download failed, data is null and new String
                    // throws; that is caught here along with parse errors, so the grid keeps
                    // whatever it showed before.
                    dataList = ThemeObj.parse(new String(data, "UTF-8")).themes;
                } catch (Exception e) {
                    return;
                }
                // Set before initAdapter, which can read it along with dataList.
                itemCount = dataList.size();
                initAdapter();
                grid.setAdapter(adapter);
            }
        });
    }

    /**
     * Must assign adapter from dataList; loadThemes sets the result on the grid right after.
     */
    protected abstract void initAdapter();

    public abstract void onThemeClick(View view, ThemeObj.ThemeData data);
}
