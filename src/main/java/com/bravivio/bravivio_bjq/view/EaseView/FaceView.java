/*
 * Shows a face and sticker panel: a ViewPager with one grid page per face group, above a header
 * strip holding one icon per group. Groups are stored as a JSON array in SharedPreferences; the
 * static methods edit that stored copy and post the changed EFaceEntity on EventBus, and onEvent
 * applies it to the live view (type 0 adds or updates, -1 removes). The in-memory faces list, the
 * adapter's pages and the header icons are kept in the same order, so one index picks the same
 * group in all three. Recently used faces are stored apart under "UseFace" and are shown at the
 * top of small-face groups.
 */
package com.bravivio.bravivio_bjq.view.EaseView;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.bravivio.android.base.extend.adapter.BravivioPageAdapter;
import com.bravivio.android.base.extend.glide.GlideApp;
import com.bravivio.android.base.listener.OnBravivioMenuClick;
import com.bravivio.android.base.listener.OnBravivioRecyclerDataListener;
import com.bravivio.android.base.listener.PageDataCallBack;
import com.bravivio.android.base.utils.BaseAppUtils;
import com.bravivio.android.base.utils.DensityUtils;
import com.bravivio.android.base.utils.ViewUtils;
import com.bravivio.android.base.views.control.BravivioViewHolder;
import com.bravivio.android.base.views.list.BravivioRecyclerView;
import com.bravivio.android.base.views.menu.BravivioMenuItem;
import com.bravivio.android.base.views.menu.BravivioPopupMenu;
import com.bravivio.bravivio_bjq.R;
import com.bravivio.bravivio_bjq.entity.EaseEntity.EFaceEntity;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * The onBravivioFaceListener used for clicks is not declared here, so it comes from BaseFaceView.
 */
public class FaceView extends BaseFaceView implements View.OnClickListener {
    /**
     * The SharedPreferences file and key that hold the JSON array of every group; both the
     * instance and the static editors read and write this one entry.
     */
    private static final String cacheGroup="BravivioFaces";
    private static final String cacheKey="faces";
    /**
     * Holds the live groups; the entry at index i owns page i of pageAdapter and the i-th header
     * icon.
     */
    private List<EFaceEntity> faces=new ArrayList<>();
    /**
     * Index of the highlighted header; -1 until markSelect first succeeds.
     */
    private int currPosition=-1;
    private ViewPager viewPager;
    private LinearLayout llFaceHead;
    private BravivioPageAdapter pageAdapter;
    private ImageView imgMore_face,imgMore_gift;

    public FaceView(@NonNull Context context) {
        super(context);
        initView();
    }

    public FaceView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public FaceView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView(){
        // Passing true attaches the layout to this view, so the returned view and this view find
        // the same children.
        View view= LayoutInflater.from(getContext()).inflate(R.layout.ease_face_view_layout,this,true);
        llFaceHead=(LinearLayout)findViewById(R.id.android_base_llFaceHead);
        viewPager=(ViewPager)view.findViewById(R.id.faceview_viewPager);
        imgMore_face=(ImageView)view.findViewById(R.id.imgMore_face);
        pageAdapter=new BravivioPageAdapter();
        viewPager.setAdapter(pageAdapter);
        imgMore_face.setOnClickListener(this);
        // EventBus throws when the same subscriber registers twice, so onAttachedToWindow first
        // checks isRegistered; that way it re-registers only after onDetachedFromWindow has
        // unregistered.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if(!EventBus.getDefault().isRegistered(this))EventBus.getDefault().register(this);
        // Runs on every attach, and each run rebuilds the pages of the same adapter.
        restore();
        initFace();
    }

    private void restore(){
        // A missing key gives a null string, and parseArray then returns null: an empty list takes
        // its place, so the panel stays empty until the first event adds a group.
        String faceJson= getContext().getSharedPreferences(cacheGroup, Context.MODE_PRIVATE).getString(cacheKey,null);
        faces= JSON.parseArray(faceJson,EFaceEntity.class);
        if(faces==null)faces=new ArrayList<>();
    }

    /**
     * 界面与表情绑定
     */
    private void initFace(){
        if(faces!=null){
            // The pages are cleared first so that a second attach rebuilds them instead of
            // appending duplicates.
            pageAdapter.getItems().clear();
            for (EFaceEntity faceEntity:faces){
                // For items [a,b] and recents [x,y], the three inserts give [use@,x,y,all@,a,b]:
                // the markers become section titles around the recent faces. Only the in-memory
                // entity changes; the stored JSON does not.
                if(faceEntity.isSmallFace()&&getUseFace().size()>0){
                    faceEntity.getFaceItems().add(0,"all@");
                    faceEntity.getFaceItems().addAll(0,getUseFace());
                    faceEntity.getFaceItems().add(0,"use@");
                }
                FaceListView faceListView=new FaceListView(getContext());
                faceListView.setFaceEntity(faceEntity);
                pageAdapter.getItems().add(faceListView);
            }
            Log.e("TAG", "initFace: "+faces.size() );
            // Setting the adapter again makes the ViewPager re-read the page list that was just
            // rebuilt.
            viewPager.setAdapter(pageAdapter);
            // The headers must exist before markSelect, which finds the header to highlight by its
            // tag.
            refreshFaceHead();
            markSelect(0);
        }
    }

    @Subscribe
    public void onEvent(EFaceEntity faceEntity){
        if(faceEntity.getType()==0){//新增或者更新
            // Groups are matched by faceCode, so an update arriving as a new object still finds
            // the live one.
            EFaceEntity exitFace=checkFace(faceEntity.getFaceCode());
            if(exitFace!=null){//存在该表情
                // exitFace stays the same object, so its page and its header tag keep pointing at
                // the updated data.
                exitFace.update(faceEntity);
                int index=faces.indexOf(exitFace);
                // An empty group is skipped by refreshFaceHead, which passes it to removeFace;
                // removeFace posts a type -1 event for each code it finds in storage, and that
                // event removes the page through the branch below.
                if(exitFace.getFaceItems().size()==0){
                    refreshFaceHead();
                    markSelect(0);
                }
                // Only the visible page is reloaded now; loadData(1) reaches getData, which hands
                // over the updated faceItems.
                if(index==viewPager.getCurrentItem()){
                    BravivioRecyclerView recyclerView=(BravivioRecyclerView)pageAdapter.getItems().get(index);
                    recyclerView.loadData(1);
                }
            }else{
                // A new group goes at the end of the list, and its page and header are appended
                // too, which keeps the indexes aligned without sorting.
                faces.add(faceEntity);
                FaceListView faceListView=new FaceListView(getContext());
                faceListView.setFaceEntity(faceEntity);
                pageAdapter.getItems().add(faceListView);
                pageAdapter.notifyDataSetChanged();
                buildFaceHeadView(faceEntity);
            }
        }else if(faceEntity.getType()==-1){
            // Because of the break, at most the first group with a matching code is removed. Its
            // page is removed at index i while faces still holds it, so both indexes refer to the
            // same group.
            List<EFaceEntity> removeList=new ArrayList<>();
            for (int i=0;i<faces.size();i++){
                if(faces.get(i).getFaceCode().equals(faceEntity.getFaceCode())){
                    removeList.add(faces.get(i));
                    removeFaceView(i);
                    break;
                }
            }
            if(removeList.size()>0){
                faces.removeAll(removeList);
                refreshFaceHead();
                markSelect(0);
            }
        }
        // Subscribers with a lower priority do not get this event; EventBus allows cancelling only
        // from a subscriber running in the posting thread, which is the default mode of
        // @Subscribe.
        EventBus.getDefault().cancelEventDelivery(faceEntity);
    }

    /**
     * 标识选择
     */
    private void markSelect(int position){
        // An out-of-range position is ignored; for example, position 0 with no groups changes
        // nothing.
        if(position>=faces.size())return;
        View view=findViewWithTag(faces.get(position));
        if(view==null)return;
        view.setBackgroundColor(Color.parseColor("#f6f6f6"));
        // The previous header gets its ripple background back only if it differs from the new one
        // and its index is still within faces.
        if(currPosition!=position&&currPosition!=-1&&currPosition<=faces.size()-1){
            ViewUtils.setViewSelectableItemBackground(findViewWithTag(faces.get(currPosition)));
        }
        currPosition=position;
    }

    /**
     * Returns the first live group whose code matches, or null when none does.
     */
    public EFaceEntity checkFace(String faceCode){
        for (EFaceEntity entity:faces){
            if(entity.getFaceCode().equals(faceCode))return entity;
        }
        return null;
    }

    public void refreshFaceHead(){
        // All headers are rebuilt after sorting, so the strip follows the same order as faces and
        // the pages.
        llFaceHead.removeAllViews();
        sortFace();
        List<String> emptyCodes=new ArrayList<>();
        for (EFaceEntity faceEntity:faces){
            // Empty groups are deleted from storage after the loop instead of being shown.
            // removeFace posts a type -1 event for each one.
            if(faceEntity.getFaceItems().size()==0){
                emptyCodes.add(faceEntity.getFaceCode());
            }else{
                buildFaceHeadView(faceEntity);
            }
        }
        if(emptyCodes.size()>0){
            removeFace(getContext(),emptyCodes.toArray(new String[emptyCodes.size()]));
        }
    }

    private void buildFaceHeadView(EFaceEntity faceEntity){
        FrameLayout layout=new FrameLayout(getContext());
        layout.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT));
        // The entity is the tag: onClick maps it back to an index with indexOf, and markSelect
        // finds the header with findViewWithTag.
        layout.setTag(faceEntity);
        // Every header has the same id, so onClick tells headers apart from the "more" button by
        // id and from each other by tag.
        layout.setId(R.id.android_base_face_head);
        ViewUtils.setViewSelectableItemBackground(layout);
        layout.setClickable(true);
        layout.setOnClickListener(this);
        ImageView imageView=new ImageView(getContext());
        imageView.setLayoutParams(new LinearLayout.LayoutParams(DensityUtils.dip2px(60),ViewGroup.LayoutParams.MATCH_PARENT));
        int padding= DensityUtils.dip2px(10);
        imageView.setPadding(padding,padding,padding,padding);
        int size=DensityUtils.dip2px(20);
        // Small-face groups show their own head image; other groups show a fixed gift icon. Either
        // is drawn at 20dp.
        GlideApp.with(getContext().getApplicationContext()).load(faceEntity.isSmallFace()?faceEntity.getFaceHead():R.mipmap.icon_person_gift).override(size,size).into(imageView);
        layout.addView(imageView);
        View view=new View(getContext());
        view.setLayoutParams(new LinearLayout.LayoutParams(DensityUtils.dip2px(0.5f),ViewGroup.LayoutParams.MATCH_PARENT));
        view.setBackgroundColor(Color.parseColor("#cccccc"));
        // Each group adds two children, its header and a 0.5dp divider, so the strip holds twice
        // as many children as there are groups shown.
        llFaceHead.addView(layout);
        llFaceHead.addView(view);
    }

    /**
     * Works only on the stored list. Each code found is marked -1 and posted, so a registered
     * FaceView drops it; codes that are not stored are skipped without an event.
     */
    public static void removeFace(Context context,String...faceCodes){
        SharedPreferences sp=context.getSharedPreferences(cacheGroup,Context.MODE_PRIVATE);
        String faceJson=sp.getString(cacheKey,null);
        List<EFaceEntity> faceEntities=JSON.parseArray(faceJson,EFaceEntity.class);
        if(faceEntities==null)faceEntities=new ArrayList<>();
        List<EFaceEntity> updateFaces=new ArrayList<>();
        for (String faceCode:faceCodes){
            for (EFaceEntity faceEntity:faceEntities){
                if(faceEntity.getFaceCode().equals(faceCode)){
                    // The type is set before posting so that onEvent takes its removal branch.
                    faceEntity.setType(-1);
                    updateFaces.add(faceEntity);
                    EventBus.getDefault().post(faceEntity);
                    break;
                }
            }
        }
        // Events are posted before this write, so a subscriber that rereads storage during
        // delivery still sees the removed groups.
        faceEntities.removeAll(updateFaces);
        SharedPreferences.Editor editor=sp.edit();
        editor.putString(cacheKey,JSON.toJSONString(faceEntities));
        editor.commit();
    }

    private void sortFace(){
        Collections.sort(faces, new Comparator<EFaceEntity>() {
            @Override
            public int compare(EFaceEntity o1, EFaceEntity o2) {
                // The comparator returns -1 only when the first group has the lower sortIndex and
                // returns 0 otherwise; CollectFace's -99 is meant to sort ahead of groups with
                // higher indexes.
                if(o1.getSortIndex()<o2.getSortIndex())
                    return -1;
                return 0;
            }
        });
        sortPages();
    }

    private void sortPages(){
        // Collects the pages in the new order of faces, matching each page by identity with the
        // group it shows.
        List<FaceListView> pages=new ArrayList<>();
        for (EFaceEntity faceEntity:faces){
            for (Object item:pageAdapter.getItems()){
                if(item instanceof FaceListView&&((FaceListView)item).faceEntity==faceEntity){
                    pages.add((FaceListView)item);
                    break;
                }
            }
        }
        // The adapter is left alone if some page had no match, because the counts then differ, or
        // if the order did not change. For faces [A,B] with pages [pB,pA], the list becomes
        // [pA,pB] and the adapter is set again.
        if(pages.size()!=pageAdapter.getItems().size()||pages.equals(pageAdapter.getItems()))return;
        pageAdapter.getItems().clear();
        pageAdapter.getItems().addAll(pages);
        viewPager.setAdapter(pageAdapter);
    }

    public void removeFaceView(int position){
        pageAdapter.getItems().remove(position);
        // Setting the adapter again makes the ViewPager rebuild its pages from the shortened list.
        viewPager.setAdapter(pageAdapter);
    }

    /**
     * Merges groups into storage by code. Existing groups are updated there without an event; only
     * new groups are posted, with whatever type the caller set, and onEvent acts only on types 0
     * and -1.
     */
    public static void addFace(Context context, EFaceEntity...faceEntities){
        SharedPreferences sp=context.getSharedPreferences(cacheGroup,Context.MODE_PRIVATE);
        String faceJson=sp.getString(cacheKey,null);
        List<EFaceEntity> faces=JSON.parseArray(faceJson,EFaceEntity.class);
        if(faces==null)faces=new ArrayList<>();
        for (EFaceEntity entity:faceEntities){
            boolean isExit=false;
            for (EFaceEntity item:faces){
                if(item.getFaceCode().equals(entity.getFaceCode())){
                    item.update(entity);
                    isExit=true;
                    break;
                }
            }
            if(!isExit){
                faces.add(entity);
                EventBus.getDefault().post(entity);
            }
        }
        SharedPreferences.Editor editor=sp.edit();
        editor.putString(cacheKey,JSON.toJSONString(faces));
        editor.commit();
    }

    @Override
    public void onClick(View v) {
        if(v.getId()==R.id.imgMore_face){
            if(onBravivioFaceListener!=null){
                onBravivioFaceListener.onMoreFace();
            }
        }else if(v.getId()==R.id.android_base_face_head){
            // The header's position in faces gives the page index; -1, meaning the group is gone,
            // is ignored.
            int index=faces.indexOf(v.getTag());
            if(index>=0){
                viewPager.setCurrentItem(index);
                markSelect(index);
            }
        }
    }

    /**
     * One page of the pager. Its data is the group's own faceItems list, markers included.
     */
    public class FaceListView extends BravivioRecyclerView<String> implements OnBravivioRecyclerDataListener<String>{
        private EFaceEntity faceEntity;
        public FaceListView(@NonNull Context context) {
            super(context);
            initView();
        }

        public void initView(){
            setOnBravivioRecyclerDataListener(this);
            // Keeps up to 50 off-screen item views so that scrolling back does not rebind their
            // images.
            getSuperRecyclerView().setItemViewCacheSize(50);
        }

        public void setFaceEntity(final EFaceEntity faceEntity) {
            this.faceEntity = faceEntity;
            GridLayoutManager gridLayoutManager=new GridLayoutManager(getContext(),faceEntity.getColumnCount());
            // section titles span the whole row
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // getData() here is the list that was loaded, the same faceItems list handed
                    // over in getData(page, callback).
                    String item=getData().get(position);
                    if(item.equals("all@")||item.equals("use@")){
                        return faceEntity.getColumnCount();
                    }
                    return 1;
                }
            });
            getSuperRecyclerView().setLayoutManager(gridLayoutManager);
        }

        @Override
        public void getData(int page, PageDataCallBack<String> pageDataCallBack) {
            // The page number is ignored: the whole item list is handed over in one call.
            pageDataCallBack.loadData(faceEntity.getFaceItems(), true);
        }

        @Override
        public int getItemViewLayout(String item, int position, int viewType) {
            // Only small-face groups treat the markers as titles; other groups use the normal
            // layout for every item.
            if(faceEntity.isSmallFace()){
                if(item.equals("all@")||item.equals("use@"))
                    return R.layout.easemob_view_item_face_small_head;
                return R.layout.easemob_view_item_face_small;
            }else{
                return R.layout.easemob_view_item_face_normal;
            }
        }

        @Override
        public void onRenderView(final String obj, int position, int viewType, BravivioViewHolder bravivioViewHolder) {
            // Title rows return below before this image view is used.
            ImageView imageView=(ImageView)bravivioViewHolder.findViewById(R.id.android_base_imgFace);
            if(faceEntity.isSmallFace()){
                if(obj.equals("all@")){
                    bravivioViewHolder.setTextView(R.id.android_base_tvTitle,"全部表情");
                    return;
                }
                if(obj.equals("use@")){
                    bravivioViewHolder.setTextView(R.id.android_base_tvTitle,"常用表情");
                    return;
                }
                // Small faces are drawn at 20dp and other faces at 50dp.
                int size=DensityUtils.dip2px(20);
                GlideApp.with(getContext().getApplicationContext()).load(obj).override(size,size).into(imageView);
            }else{
                GlideApp.with(getContext().getApplicationContext()).load(obj).override(DensityUtils.dip2px(50),DensityUtils.dip2px(50)).into(imageView);
            }
            // In a collect group, a long press offers removal. This rewrites storage and posts a
            // type 0 update, which reloads the visible page.
            if(faceEntity.isCollectFace()){
                BravivioPopupMenu.newInstance(getContext()).addItem("移除表情", new OnBravivioMenuClick() {
                    @Override
                    public void onClick(BravivioMenuItem bravivioMenuItem, View view) {
                        removeCollectFaceItem(getContext(),obj);
                    }
                }).bindLongClick(imageView);
            }
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(onBravivioFaceListener!=null){
                        if(faceEntity.isSmallFace()){
                            onBravivioFaceListener.onFaceClick(obj,faceEntity.isSmallFace());
                        }else{
                            if(obj.startsWith("file://")){
                                onBravivioFaceListener.onFaceClick(obj.replace("file://",""),faceEntity.isSmallFace());
                            }else {
                                // submit() starts the fetch without a view target. Returning false
                                // from both callbacks leaves Glide's own handling unchanged.
                                GlideApp.with(getContext().getApplicationContext()).asFile().load(obj).listener(new RequestListener<File>() {
                                    @Override
                                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<File> target, boolean isFirstResource) {
                                        return false;
                                    }

                                    @Override
                                    public boolean onResourceReady(File resource, Object model, Target<File> target, DataSource dataSource, boolean isFirstResource) {
                                        onBravivioFaceListener.onFaceClick(resource.getAbsolutePath(),faceEntity.isSmallFace());
                                        return false;
                                    }
                                }).submit();
                            }
                        }
                    }
                }
            });
        }
    }

    /*=========表情管理================*/
    public static void addCollectFaceItem(Context context,String... imgPaths){
        addFaceItem(context,"CollectFace",imgPaths);
    }

    public static void removeCollectFaceItem(Context context,String... imgPaths){
        removeFaceItem(context,"CollectFace",imgPaths);
    }

    public static void removeFaceItem(Context context,String faceCode,String... imgPaths){
        SharedPreferences sp=context.getSharedPreferences(cacheGroup,Context.MODE_PRIVATE);
        String faceJson=sp.getString(cacheKey,null);
        List<EFaceEntity> faces=JSON.parseArray(faceJson,EFaceEntity.class);
        if(faces==null)faces=new ArrayList<>();
        for (EFaceEntity item:faces){
            if(item.getFaceCode().equals(faceCode)){
                item.setType(0);
                for (String imgPath:imgPaths){
                    item.getFaceItems().remove(imgPath);
                }
                EventBus.getDefault().post(item);
            }
        }
        SharedPreferences.Editor editor=sp.edit();
        editor.putString(cacheKey,JSON.toJSONString(faces));
        editor.commit();
    }

    /**
     * Appends the formatted paths to every stored group with this code, or creates a new group
     * with 4 columns and 2 rows if there is none. Either way the group is posted before storage is
     * written.
     */
    public static void addFaceItem(Context context,String faceCode, String... imgPaths){
        SharedPreferences sp=context.getSharedPreferences(cacheGroup,Context.MODE_PRIVATE);
        String faceJson=sp.getString(cacheKey,null);
        List<EFaceEntity> faces=JSON.parseArray(faceJson,EFaceEntity.class);
        if(faces==null)faces=new ArrayList<>();
        boolean isExit=false;
        for (EFaceEntity item:faces){
            if(item.getFaceCode().equals(faceCode)){
                item.setType(0);
                for (String imgPath:imgPaths){
                    item.getFaceItems().add(formatPath(imgPath));
                }
                EventBus.getDefault().post(item);
                isExit=true;
            }
        }
        if(!isExit){
            EFaceEntity faceEntity=new EFaceEntity();
            faceEntity.setFaceCode(faceCode);
            faceEntity.setColumnCount(4);
            faceEntity.setRowCount(2);
            // A new CollectFace group gets sortIndex -99 and an icon from the app's assets.
            if(faceCode.equals("CollectFace")){
                faceEntity.setSortIndex(-99);
                faceEntity.setFaceHead("file:///android_asset/collect/collect_head.png");
            }
            for (String imgPath:imgPaths){
                faceEntity.getFaceItems().add(formatPath(imgPath));
            }
            faces.add(faceEntity);
            EventBus.getDefault().post(faceEntity);
        }
        SharedPreferences.Editor editor=sp.edit();
        editor.putString(cacheKey,JSON.toJSONString(faces));
        editor.commit();
    }

    private static String formatPath(String path){
        if(path.startsWith("http://")||path.startsWith("https://")||path.startsWith("assets://")||path.startsWith("file://"))return path;
        return "file://"+path;
    }

    /**
     * Moves the given faces to the front without duplicates and keeps at most 21. For stored
     * [a,b,c] and added [c,d], the list becomes [c,d,a,b].
     */
    public static void addUseFace(List<String> faces){
        List<String> usefaces=getUseFace();
        usefaces.removeAll(faces);
        usefaces.addAll(0,faces);
        BaseAppUtils.setCache("UseFace", JSON.toJSONString(usefaces.size()>21?usefaces.subList(0,21):usefaces));
    }

    public static List<String> getUseFace(){
        // When nothing is stored, the "[]" default gives an empty list, so initFace adds no recent
        // section.
        String faceJson=BaseAppUtils.getCache("UseFace","[]");
        return JSON.parseArray(faceJson,String.class);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Unregistered on detach; onAttachedToWindow registers again before the panel is rebuilt.
        EventBus.getDefault().unregister(this);
    }
}
