/*
 * Lists the user's collected courses and opens ClassResourceActivity for the one tapped. initData
 * posts findcollection with the stored guid and uid. onRequestSuccess refills collections and the
 * adapter together, so row i in the list is also index i in collections. onItemClick relies on
 * that to find the id it passes on.
 */
package com.example.administrator.xinzhou.ui;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.example.administrator.xinzhou.R;
import com.example.administrator.xinzhou.http.ApiRequester;
import com.example.administrator.xinzhou.manager.ActivityJumper;
import com.example.administrator.xinzhou.ui.entity.MyCollectionInfo;
import com.example.administrator.xinzhou.utils.TitleBarHelper;
import com.example.administrator.xinzhou.utils.ToastUtil;

import java.util.ArrayList;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 我的收藏
 */
@ContentView(R.layout.activity_my_collect)
public class MyCollectActivity extends BaseActivity2 {
    @ViewInject(R.id.include_mycollect)
    private LinearLayout includeView;
    @ViewInject(R.id.tv_title)
    private TextView tv_title;
    @ViewInject(R.id.lv_collect)
    private ListView lv_collect;
    /**
     * Runs parallel to the adapter's rows, with the same order and size after each reply. It holds
     * the full records whose ids the rows need.
     */
    private ArrayList<MyCollectionInfo.DataBean> collections = new ArrayList<>();
    private ArrayAdapter<String> adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_collect;
    }

    @Override
    protected void initView() {
        x.view().inject(this);
        tv_title.setText("我的收藏");
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        lv_collect.setAdapter(adapter);
    }

    @Override
    protected void initTitleBar() {
        TitleBarHelper.getInstance().init(this, includeView);
    }

    @Override
    protected void initData() {
        RequestParams params = new RequestParams("https://api.service.example:446/collectionService.aspx");
        params.addBodyParameter("action", "findcollection");
        params.addBodyParameter("guid", prefs.getString("guid", ""));
        params.addBodyParameter("uid", prefs.getString("uid", ""));
        new ApiRequester(this).loadMyCollections(null, this, "collection_list", params);
    }

    @Event(R.id.btn_left)
    private void onClick(View view) {
        finish();
    }

    @Event(value = R.id.lv_collect, type = AdapterView.OnItemClickListener.class)
    private void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(this, ClassResourceActivity.class);
        // position indexes collections directly, which is valid only because both lists were
        // filled from the same reply.
        intent.putExtra("id", collections.get(position).getId());
        ActivityJumper.jump(this, intent, true);
    }

    @Override
    public void onRequestSuccess(String tag, Object o) {
        super.onRequestSuccess(tag, o);
        MyCollectionInfo info = (MyCollectionInfo) o;
        // Both are cleared together; clearing only one would break the mapping from position to
        // id.
        collections.clear();
        adapter.clear();
        // A null data list leaves both lists empty instead of failing.
        if (info.getData() != null) {
            collections.addAll(info.getData());
        }
        for (MyCollectionInfo.DataBean course : collections) {
            // Only the name is shown; the id stays in collections.
            adapter.add(course.getName());
        }
    }

    @Override
    public void onRequestFailed(String tag, Object o) {
        super.onRequestFailed(tag, o);
        ToastUtil.show(this, String.valueOf(o));
    }
}
