/*
 * Lets the user see and change their stored location with four cascading CityPicker wheels.
 * loadingCitys shows the saved address and asks UserConfigModel for the city map. When the map
 * arrives through EventBus, it fills the wheels level by level and moves them to the saved names.
 * Turning a wheel refills every wheel below it through changePickCitys and rewrites the detail
 * text. Saving writes the picked names to AmayaSPUtil and asks UserModel to update the address,
 * then waits for an UpdateLocationEvent, which closes the screen and posts the new names.
 */
package com.teldavo.dajie.presenter.impl;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.teldavo.dajie.R;
import com.teldavo.dajie.bean.CityBean;
import com.teldavo.dajie.model.UserConfigModel;
import com.teldavo.dajie.model.UserModel;
import com.teldavo.dajie.presenter.ICurrentLocPresenter;
import com.teldavo.dajie.util.AmayaEvent;
import com.teldavo.dajie.util.AmayaSPUtil;
import com.teldavo.dajie.util.AnimUtil;
import com.teldavo.dajie.util.ToastUtil;
import com.teldavo.dajie.view.picker.CityPicker;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;

public class CurrentLocPrenter extends AmayaPresenter implements ICurrentLocPresenter, CityPicker.OnValueChangeListener {

  private final String TAG = this.getClass().getSimpleName();

  @Bind(R.id.cloc_detail_text) TextView detailView ;
  @Bind(R.id.cloct_province_text) TextView provinceView ;
  @Bind(R.id.cloc_detail_tip) TextView tipProvinceView ;

  /**
   * Holds the four wheels; showCityLayout shows and hides it with animations.
   */
  @Bind(R.id.cloct_citys_layout) LinearLayout layoutCitys;
  @Bind(R.id.cloct_citys_province) CityPicker       pickerPovinces;
  @Bind(R.id.cloct_citys_city) CityPicker       pickerCity;
  @Bind(R.id.cloct_citys_town) CityPicker         pickerTowns;
  @Bind(R.id.cloct_citys_village) CityPicker      pickerVillages;

  /**
   * country, town and village start from preferences and set the wheel positions when the map
   * arrives. province is set from the top wheel in changePickCitys. city is only read in
   * updateAddress.
   */
  private String province, city, town, country, village;
  /**
   * Names taken in doChange from pickerCity, pickerTowns and pickerVillages, kept until a
   * successful update posts them; addrProvince holds the name from pickerCity, not from
   * pickerPovinces.
   */
  private String addrProvince, addrTown, addrVillage;

  /**
   * Child regions keyed by parent id, with key 0 holding the top level; checkVillags can put a
   * placeholder at the front of a list and store that list back here.
   */
  private HashMap<Integer, ArrayList<CityBean>>  cityMaps;

  @Override
  public void onCreate(Activity activity) {
    super.onCreate(activity);
    // Registered here so the city map, error and update events posted later reach the
    // onEventMainThread handlers; onDestroy unregisters.
    EventBus.getDefault().register(this);
    ButterKnife.bind(activity);
    activity.setTitle(R.string.title_currenttitle);
    showBackIcon();

    // A change in pickerVillages only refreshes the detail text, because changePickCitys has no
    // branch for it.
    pickerPovinces.setOnValueChangeListener(this);
    pickerCity.setOnValueChangeListener(this);
    pickerTowns.setOnValueChangeListener(this);
    pickerVillages.setOnValueChangeListener(this);
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    EventBus.getDefault().unregister(this);
  }


  @Override
  public void loadingCitys(Intent intent) {
    // Stored values must be read before the city map arrives, because its handler positions the
    // pickers from country, town and village. The intent's extras repeat what doChange saved.
    updateAddress();
    UserConfigModel.instance().getCitys();
  }

  /**
   * Reads the saved address into the fields and shows it. The province text changes only when a
   * city is saved. A village equal to "-", the placeholder name, is left out of the detail text.
   */
  public void updateAddress(){
    String province = AmayaSPUtil.getString("province", null);
    city = AmayaSPUtil.getString("city", null);
    town = AmayaSPUtil.getString("town", null);
    country = AmayaSPUtil.getString("country", null);
    village = AmayaSPUtil.getString("village", null);
    if(!TextUtils.isEmpty(city)){
      provinceView.setText(province + " " + city);
    }
    // Example: country "A", town "B", village "-" shows "A B", and village "C" shows "A B C"; with
    // nothing saved, each missing part is printed as the word null.
    if("-".equals(village)) {
        String addr = String.format("%1$s %2$s", country, town);
        detailView.setText(addr);
    } else {
      String addr = String.format("%1$s %2$s %3$s", country, town, village);
      detailView.setText(addr);
    }
  }

  @Override
  public void onOkClick(View view) {
    // The back icon goes through checkChange, which may ask before leaving; any other view passed
    // here saves at once.
    if(view.getId()==R.id.base_back_icon_id) checkChange();
    else doChange();
  }

  private void doChange() {
    // While a save is loading this returns at once, so repeated taps send no second update.
    if(isLoading()) return;
    CityBean cityBean = pickerCity.getCurrentValue();
    CityBean townBean = pickerTowns.getCurrentValue();
    CityBean villageBean = pickerVillages.getCurrentValue();

    // A village is picked only after the city map has filled the wheels, so names are saved and
    // the update sent only from then on.
    if(villageBean!=null) {
      addrProvince = cityBean.getName();
      addrTown = townBean.getName();
      addrVillage = villageBean.getName();
      // These keys are read back by updateAddress and the city map handler on the next visit.
      AmayaSPUtil.save("country",addrProvince);
      AmayaSPUtil.save("town",addrTown);
      AmayaSPUtil.save("village",addrVillage);
      // The result comes back as AmayaEvent.UpdateLocationEvent.
      UserModel.instance().updateAllAddress(cityBean.getId(), townBean.getId(), villageBean.getId());
    }
    showLoadingDialog(R.string.loading_updating);
  }

  /**
   * Asks only when a town and village are stored and either differs from the picked one. Before
   * the wheels are filled nothing is picked, and the screen closes.
   */
  private void checkChange() {
    if(pickerVillages.getCurrentValue() == null) { mActivity.finish(); return; }
    String townName = pickerTowns.getCurrentValue().getName();
    String villageName = pickerVillages.getCurrentValue().getName();
    // Example: with town "B" and village "C" stored, picking town "B" and village "D" makes the
    // village differ, so the dialog asks; with nothing stored, the screen closes without asking.
    if(!TextUtils.isEmpty(village) && !TextUtils.isEmpty(town) && (!town.equals(townName) || !village.equals(villageName))){
      showChangeDialg();
    }else{
      mActivity.finish();
    }
  }

  /**
   * 提示修改dialog
   */
  private void showChangeDialg() {
    // Save runs doChange and keeps the screen open until the update result arrives; cancel drops
    // the picks and closes.
    new MaterialDialog.Builder(mActivity)
        .content(R.string.location_changed)
        .positiveText(R.string.save)
        .negativeText(R.string.cancel)
        .onPositive(new MaterialDialog.SingleButtonCallback() {
          @Override
          public void onClick(MaterialDialog dialog, DialogAction which) {
            dialog.dismiss();
            doChange();
          }
        })
        .onNegative(new MaterialDialog.SingleButtonCallback() {
          @Override
          public void onClick(MaterialDialog dialog, DialogAction which) {
            dialog.dismiss();
            mActivity.finish();
          }
        })
        .build()
        .show();
  }

  @Override
  public boolean onKeyBackEvent() {
    // Returns true only when the wheel panel was visible and is now being hidden, so the first
    // back press closes the panel and a later one is left to the caller.
    return showCityLayout(false);
  }

  /**
   * Returns whether the visibility changed; asking for the state already shown does nothing and
   * returns false.
   */
  private boolean showCityLayout(boolean isShow) {
    boolean changed = false;
    if(isShow) {
      if(layoutCitys.getVisibility() != View.VISIBLE){
        AnimUtil.showView(layoutCitys, 2, R.anim.push_down_in, null);
        changed = true;
      }

    }else {
      if(layoutCitys.getVisibility() != View.GONE){
        AnimUtil.hideView(layoutCitys, 3, R.anim.push_down_out,true,null);
        changed = true;
      }
    }
    return changed;
  }


  /**
   * The province text hides the wheels and shows the tip. The detail text makes the village wheel
   * visible, shows the wheels and hides the tip, using INVISIBLE so the tip keeps its space in the
   * layout.
   */
  @OnClick({R.id.cloct_province_text,R.id.cloc_detail_text}) public void onClick(View view) {
    switch (view.getId()){
      case R.id.cloct_province_text:
        if(tipProvinceView.getVisibility() != View.VISIBLE){
          tipProvinceView.setVisibility(View.VISIBLE);
        }
        showCityLayout(false);
        break;
      case R.id.cloc_detail_text:
        if(pickerVillages.getVisibility() != View.VISIBLE){
          pickerVillages.setVisibility(View.VISIBLE);
        }
        if(tipProvinceView.getVisibility() == View.VISIBLE){
          tipProvinceView.setVisibility(View.INVISIBLE);
        }
        showCityLayout(true);
        break;
    }
  }

  public void onEventMainThread(AmayaEvent.UpdateLocationEvent event) {
    hideLoadingDialog();
    // On success the names go out in the order addrProvince, addrTown, addrVillage; on failure the
    // event's message is shown and the screen stays open for another try.
    if(event.suucess) {
      country = pickerTowns.getCurrentValue().getName();
      village = pickerVillages.getCurrentValue().getName();
      mActivity.finish();
      EventBus.getDefault().post(new AmayaEvent.SendCurrentLocOk(new String[]{addrProvince, addrTown, addrVillage}));
    }else{
      ToastUtil.show(event.msg, true);
    }
  }

  ///加载城池
  public void onEventMainThread(HashMap<Integer, ArrayList<CityBean>> cityMaps) {
    // All pickers are filled first, then positioned from the values doChange saved: pickerCity,
    // then the towns rebuilt from it, then the villages rebuilt from the town.
    this.cityMaps = cityMaps;
    changePickCitys(pickerPovinces,true);
    // setCurrent takes a name; the changePickCitys call after it refills pickerTowns from whatever
    // pickerCity now shows.
    pickerCity.setCurrent(country);
    changePickCitys(pickerCity,false);
    pickerTowns.setCurrent(town);
    //设置市位置
    changePickCitys(pickerTowns,false);
    //设置区位置
    pickerVillages.setCurrent(village);
    updateDetailText();
  }

  /**
   * Without the city list there is nothing to pick or save, so the screen closes.
   */
  public void onEventMainThread(AmayaEvent.CityEventError error) {
    ToastUtil.show(R.string.network_error, true);
    mActivity.finish();
  }

  /**
   * oldVal and newVal are not used; changePickCitys reads the picker's current value again.
   */
  @Override public void onValueChanged(CityPicker picker,String oldVal, String newVal) {
    changePickCitys(picker,false);
  }

  /**
   * Refills the wheels below the given one and always ends by rewriting the detail text. cityMaps
   * must already be set, so this runs only after the city map event. In init mode each lower wheel
   * is filled from the first entry of the level above. In non-init mode the pickerPovinces and
   * pickerCity branches recurse once into the pickerTowns branch, which refills the village wheel.
   */
  private void changePickCitys(CityPicker picker,boolean isInit){
    if(picker == pickerPovinces){
      ArrayList<CityBean> tempCity = cityMaps.get(0);
      CityBean cityBean ;
      if(isInit){
         cityBean = tempCity.get(0);
         pickerPovinces.setValues(tempCity);
      }else{
         cityBean = picker.getCurrentValue();
      }
      province = cityBean.getName();
      ArrayList<CityBean> tempTowns = cityMaps.get(cityBean.getId());
      // A region with exactly one child counts as a pass-through level: the child's name is added
      // to the province text and the child's own children are used. Example: a province whose list
      // is [X] alone shows "province X" and fills pickerCity from X's list.
      if(tempTowns!=null && tempTowns.size()==1){
        provinceView.setText(province + " " + tempTowns.get(0).getName());
        tempTowns = cityMaps.get(tempTowns.get(0).getId());

      }
      tempTowns = checkVillags(cityBean, tempTowns);
      if(isInit){
        pickerCity.setValues(tempTowns);
        //加载市
        CityBean townBean = tempTowns.get(0);
        ArrayList<CityBean> tempVillages = cityMaps.get(townBean.getId());
        tempVillages = checkVillags(townBean, tempVillages);
        pickerTowns.setValues(tempVillages);
        //加载区
        ArrayList<CityBean> villageList = cityMaps.get(tempVillages.get(0).getId());
        villageList = checkVillags(tempVillages.get(0), villageList);
        pickerVillages.setValues(villageList);
        //设置位置
        pickerTowns.setCurrent(town);
        pickerVillages.setCurrent(village);
      }else{
        //加载区
        CityBean townBean = tempTowns.get(0);
        ArrayList<CityBean> tempVillages = cityMaps.get(townBean.getId());
        tempVillages = checkVillags(townBean, tempVillages);
        // pickerCity and pickerTowns are refilled from the first entry of the new list; the
        // recursive call then refills pickerVillages from pickerTowns' current value.
        pickerCity.setValues(tempTowns);
        pickerTowns.setValues(tempVillages);
        changePickCitys(pickerTowns,false);
      }

    }else if(picker == pickerCity){
      CityBean cityBean = picker.getCurrentValue();
      pickerTowns.setValues(checkVillags(cityBean, cityMaps.get(cityBean.getId())));
      changePickCitys(pickerTowns,false);
    }else if(picker == pickerTowns){
      CityBean townBean = picker.getCurrentValue();
      ArrayList<CityBean> tempVillages = cityMaps.get(townBean.getId());
      tempVillages = checkVillags(townBean, tempVillages);
      pickerVillages.setValues(tempVillages);
    }
    updateDetailText();
  }

  private void updateDetailText(){
    // Each of the three wheels must already hold a value. Example: "A", "B", "-" gives "A B",
    // while "A", "B", "C" gives "A B C".
    if("-".equals(pickerVillages.getCurrentValue().getName())){
        String addr = pickerCity.getCurrentValue().getName() + " " + pickerTowns.getCurrentValue().getName();
        detailView.setText(addr);
    }else{
        String addr = pickerCity.getCurrentValue().getName() + " " + pickerTowns.getCurrentValue().getName()+ " " +
            pickerVillages.getCurrentValue().getName();
        detailView.setText(addr);
    }
  }

  /**
   * Returns the child list for a region and never returns null. For regions at level 4 or deeper
   * it puts a "-" placeholder first, so that wheel has at least one entry. An item with id
   * 1000070000 at index 0 marks a list that already has the placeholder, so repeated calls add no
   * second one. The changed list is stored back in cityMaps under the region's id. Example: a
   * level-4 town with no entry gets the list ["-"].
   */
  private ArrayList<CityBean> checkVillags(CityBean townBean, ArrayList<CityBean> tempVillages) {
    if(tempVillages == null){
      tempVillages = new ArrayList<>(2);
    }
    if(townBean.getLevel()>=4){
      if(tempVillages.size()==0 || tempVillages.get(0).getId()!=1000070000){
        tempVillages.add(0, generateBean(townBean.getId(), townBean.getLevel()));
        cityMaps.put(townBean.getId(),tempVillages);
      }
    }
    return tempVillages;
  }

  // placeholder "-" entry for the next level
  private CityBean generateBean(int parentId,int level) {
    CityBean cityBean = new CityBean();
    cityBean.setId(1000070000);
    cityBean.setName("-");
    // The parent id points back to the region it was made for, and its level is one deeper than
    // that region's.
    cityBean.setParentId(parentId);
    cityBean.setLevel(level+1);
    return cityBean;
  }
}
