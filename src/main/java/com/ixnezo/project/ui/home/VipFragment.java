/*
 * Collects a reservation form (surname, phone, SMS code, chosen body part and an optional note)
 * and submits it through dao.PersonalTailor. Name and phone are filled in from the cached user, or
 * from a user-info request when no user is cached. The SMS button sends the phone with the country
 * code in front and starts a countdown on success. The part and the country code are chosen in
 * child activities whose results come back through onActivityResult. A successful submit stops the
 * countdown, opens the success screen and clears the form.
 */
package com.ixnezo.project.ui.home;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.ixnezo.net.NetResponse;
import com.ixnezo.net.RequestCallBack;
import com.ixnezo.project.base.BaseFragment;
import com.ixnezo.project.bean.User;
import com.ixnezo.project.countryCode.CountryActivity;
import com.ixnezo.project.ui.vip.PartListActivity;
import com.ixnezo.project.ui.vip.VipSubmitSuccActivity;
import com.ixnezo.ui.SmsButtonUtil;
import com.ixnezo.util.ToastUtil;
import com.brinodex.meirong.R;

public class VipFragment extends BaseFragment {

    private EditText et_VIP_smsCode;
    private Button btnGetSmsCode;
    private EditText et_VIP_Name;
    private EditText et_VIP_Phone;
    private EditText et_VIP_Suggest;
    private View layHelp;
    private View imgHelp;
    private Button btnOk;
    private Button btnSubmit;
    private SmsButtonUtil smsButtonUtil;
    private TextView tvCountryCode;

    public static VipFragment getInstance() {
        VipFragment instance = new VipFragment();
        return instance;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_vip, container, false);
    }

    /**
     * 获取网络个人信息
     */
    private void getNetData() {
        // Runs only when no user is cached. On success the fields are filled from
        // dao.getCacheUser(), so they depend on the dao having cached the user by the time this
        // callback runs.
        dao.getUserInfo(new RequestCallBack<User>() {
            @Override
            public void start() {

            }

            @Override
            public void finish(NetResponse<User> result) {
                if (result.netMsg.success && result.content != null) {
                    et_VIP_Name.setText(dao.getCacheUser().surname);
                    et_VIP_Phone.setText(dao.getCacheUser().phone);
                }
            }
        });
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        et_VIP_smsCode = (EditText) view.findViewById(R.id.et_VIP_smsCode);
        btnGetSmsCode = (Button) view.findViewById(R.id.btnGetSmsCode);
        et_VIP_Name = (EditText) view.findViewById(R.id.et_VIP_Name);
        et_VIP_Phone = (EditText) view.findViewById(R.id.et_VIP_Phone);
        // tv_VIP_Buwei_1 is declared lower in the class but is assigned here, before any click can
        // read it.
        tv_VIP_Buwei_1 = (TextView) view.findViewById(R.id.et_VIP_Buwei_1);
        et_VIP_Suggest = (EditText) view.findViewById(R.id.et_VIP_Suggest);
        layHelp = view.findViewById(R.id.layHelp);
        imgHelp = view.findViewById(R.id.imgHelp);
        btnSubmit = (Button) view.findViewById(R.id.btnSubmit);
        btnOk = (Button) view.findViewById(R.id.btnOk);
        et_VIP_Phone.setInputType(InputType.TYPE_CLASS_PHONE);

        if (dao.getCacheUser() == null) {
            getNetData();
        } else {
            et_VIP_Name.setText(dao.getCacheUser().surname);
            et_VIP_Phone.setText(dao.getCacheUser().phone);
        }

        btnGetSmsCode.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                getSmsCode();
            }
        });
        btnOk.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // imgHelp shows the help panel and btnOk hides it; nothing else in this class
                // changes it.
                layHelp.setVisibility(View.GONE);
            }
        });
        imgHelp.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                layHelp.setVisibility(View.VISIBLE);
            }
        });
        // 提交预约单数据，数据成功，清空数据，并进入页面

        btnSubmit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Checks run in form order and stop at the first empty field with a single toast;
                // the note is the only optional field.
                String name = et_VIP_Name.getText().toString();
                if (TextUtils.isEmpty(name)) {
                    ToastUtil.show(getActivity(), "姓氏不能为空");
                    return;
                }

                String phone = et_VIP_Phone.getText().toString();
                if (TextUtils.isEmpty(phone)) {
                    ToastUtil.show(getActivity(), "手机号不能为空");
                    return;
                }

                String smsCode = et_VIP_smsCode.getText().toString();
                if (TextUtils.isEmpty(smsCode)) {
                    ToastUtil.show(getActivity(), "验证码不能为空");
                    return;
                }

                // The part is read from the text view that onActivityResult fills, not from the
                // part field, though both hold the same string after a pick.
                String buwei = tv_VIP_Buwei_1.getText().toString();
                if (TextUtils.isEmpty(buwei)) {
                    ToastUtil.show(getActivity(), "请选择改善部位");
                    return;
                }

                String note = et_VIP_Suggest.getText().toString();

                // The phone sent here is the raw field text, without the country prefix that
                // getSmsCode adds.
                dao.PersonalTailor(name, phone, smsCode, buwei, note,
                        new RequestCallBack<String>() {

                            @Override
                            public void start() {
                            }

                            @Override
                            public void finish(NetResponse<String> result) {
                                if (result.netMsg.success) {
                                    // On success the countdown is cancelled and the SMS button
                                    // made focusable again, undoing what getSmsCode did; then the
                                    // success screen opens and the form is cleared. A failure
                                    // leaves the form as it was.
                                    smsButtonUtil.cancelCountDown();
                                    btnGetSmsCode.setFocusable(true);
                                    VipSubmitSuccActivity
                                            .startActivity(getActivity());
                                    clearTextStr();
                                }
                            }
                        });
            }
        });
        view.findViewById(R.id.relative_VIP_Buwei).setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Passes the current part selection and request code 1, which
                        // onActivityResult maps back to the part text.
                        PartListActivity.startActivity(VipFragment.this, part,
                                1);
                    }
                });

        // getSmsCode and the submit callback both use this helper; they only run after clicks,
        // which come after onViewCreated has finished.
        smsButtonUtil = new SmsButtonUtil(btnGetSmsCode);
        // Gives the countdown a format string with a %d placeholder.
        smsButtonUtil.setCountDownText("%ds后重新获取");
        tvCountryCode = (TextView) view.findViewById(R.id.tvCountryCode);
        tvCountryCode.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                CountryActivity.enterActivityForResult(VipFragment.this,
                        REQUESTCODE_CHOOSE_COUNTRY_CODE);

            }
        });
    }

    /**
     * Sends a request only when the phone field is non-empty, and passes 3 as the second argument
     * of dao.getSmsCode.
     */
    public void getSmsCode() {
        String phone = et_VIP_Phone.getText().toString();
        if (TextUtils.isEmpty(phone)) {
            ToastUtil.show(getActivity(), "手机号不能为空");
            return;
        }
        // Drops the first character of the trimmed country code text and joins the rest to the
        // phone with a literal "c". For example, "+86" and "13800000000" give "86c13800000000".
        phone = tvCountryCode.getText().toString().trim().substring(1) + "c"
                + phone;
        dao.getSmsCode(phone, 3,
                new RequestCallBack<String>() {

                    @Override
                    public void start() {
                    }

                    @Override
                    public void finish(NetResponse<String> result) {
                        if (result.netMsg.success) {
                            // The countdown starts and the button loses focusability only after
                            // the server accepts the request.
                            smsButtonUtil.startCountDown();
                            btnGetSmsCode.setFocusable(false);
                        }
                    }
                });
    }

    public void clearTextStr() {
        // Clears every input, including the shown part text; the country code text and the part
        // field keep their values.
        et_VIP_smsCode.setText("");
        et_VIP_Name.setText("");
        et_VIP_Phone.setText("");
        tv_VIP_Buwei_1.setText("");
        et_VIP_Suggest.setText("");
    }

    /**
     * The last part string returned by PartListActivity; it is sent back to that screen on the
     * next pick.
     */
    private String part;// 改善部位结果集
    private TextView tv_VIP_Buwei_1;
    private final int REQUESTCODE_CHOOSE_COUNTRY_CODE = 12;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A null intent returns before the result code is checked, so any return without data is
        // ignored.
        if (data == null)
            return;

        if (resultCode == Activity.RESULT_OK)
            switch (requestCode) {
                case 1:
                    part = data.getStringExtra("part");// 获取改善部位结果
                    tv_VIP_Buwei_1.setText(part);
                    break;
                case REQUESTCODE_CHOOSE_COUNTRY_CODE:
                    String countryCode = CountryActivity
                            .getCountryNumber(data);
                    // An empty country number keeps the previous code text.
                    if (!TextUtils.isEmpty(countryCode))
                        tvCountryCode.setText(countryCode);
                    break;
                default:
                    break;
            }
    }
}
