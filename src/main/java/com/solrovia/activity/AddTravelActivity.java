/*
 * Form screen that creates or edits a traveller record and sends it to the server. onCreate reads
 * an optional FrequentContact from the launching intent, binds the views and pre-fills them from
 * that contact. The pickers for contacts, nationality, the three-choice list behind mTV_fax and
 * birthday each write straight into one view. saveTraveller later reads every view back, validates
 * it, packs the values into a JSON string and issues one GET through HttpUtils, finishing with
 * RESULTCODE only when the response is flagged OK.
 */
package com.solrovia.activity;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import cn.pedant.simple.ToastUtils;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.solrovia.R;
import com.solrovia.base.BaseActivity;
import com.solrovia.contactlist.ContactsActivity;
import com.solrovia.entity.FrequentContact;
import com.solrovia.utils.CheckString;
import com.solrovia.utils.DateUtils;
import com.solrovia.utils.FastJsonUtil;
import com.solrovia.utils.HttpUtils;
import com.solrovia.utils.SPUtils;
import com.solrovia.utils.StringUtils;
import com.solrovia.utils.UrlUtil;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class AddTravelActivity extends BaseActivity {

    private EditText mET_name;
    private EditText mET_lastName;
    private EditText mET_firstName;
    private EditText mET_phone;
    private EditText mET_passport;
    private TextView mTV_nationality;
    private TextView mTV_fax;
    private TextView mTV_bidthday;
    /**
     * Set only when the intent carries a "frequentContact" extra; when it is non-null the form
     * starts pre-filled and its id is sent with the save request.
     */
    private FrequentContact contact;

    private static final String CNAME = "cname";
    private static final String PASSPORT = "passport";
    private static final String NATIONALITY = "nationality";
    /**
     * Result code handed to setResult after a confirmed save, so the caller can tell a saved
     * traveller from a plain back press.
     */
    private static final int RESULTCODE = 100;

    /**
     * getBundle must run before setWidget so contact is known, and initWidget must run before it
     * so the view fields are not null when pre-filling.
     */
    @Override
    protected void onCreate( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );
        setContentView( R.layout.activity_add_travel );
        getBundle();
        initTitleBar();
        initWidget();
        setWidget();
    }

    /**
     * Copies the contact's stored values into the form; with no contact every view keeps its
     * layout default. The stored fax value becomes display text through StringUtils.getFax, and
     * saveTraveller turns that text into a number with StringUtils.getFaxId.
     */
    private void setWidget() {
        if (contact != null ) {
            mET_name.setText( contact.getCname() );
            mET_lastName.setText( contact.getLastName() );
            mET_firstName.setText( contact.getFirstName() );
            mET_phone.setText( contact.getMobile() );
            mET_passport.setText( contact.getPassport() );
            mTV_nationality.setText( contact.getNationality() );
            mTV_fax.setText( StringUtils.getFax( contact.getFax() ) );
            mTV_bidthday.setText( contact.getBirthday() );
        }
    }

    private void getBundle() {
        contact = (FrequentContact) getIntent().getSerializableExtra( "frequentContact" );
    }

    /**
     * The ids bound with the true flag here and in initTitleBar are the ones dispatched in
     * onClick.
     */
    private void initWidget() {
        mET_name = bindView( R.id.ET_name );
        mET_lastName = bindView( R.id.ET_lastName );
        mET_firstName = bindView( R.id.ET_firstName );
        mET_phone = bindView( R.id.ET_phone );
        mET_passport = bindView( R.id.ET_passport );
        mTV_nationality = bindView( R.id.TV_nationality );
        mTV_fax = bindView( R.id.TV_fax );
        mTV_bidthday = bindView( R.id.TV_bidthday );
        bindView( R.id.LL_birthday, true );
        bindView( R.id.LL_fax, true );
        bindView( R.id.LL_birthday, true );
        bindView( R.id.iv_contants, true );
        bindView( R.id.LL_nationality, true );
    }

    @Override
    public void onClick( View v ) {
        switch ( v.getId() ) {
            case R.id.iv_contants:
                setContacts();
                break;
            case R.id.LL_nationality:
                setNationality();
                break;
            case R.id.LL_fax:
                setFax();
                break;
            case R.id.LL_birthday:
                setBirthday();
                break;
            case R.id.left_btn:
                finish();
                break;
            case R.id.TV_save:
                saveTraveller();
                break;
        }
    }

    /**
     * Launches the contact picker with request code 102, which onActivityResult checks.
     */
    private void setContacts() {
        Intent intent = new Intent( this, ContactsActivity.class );
        startActivityForResult( intent, 102 );
    }

    /**
     * Acts only on a reply whose request and result codes are both 102; it then overwrites the
     * name and phone fields with the "Name" and "phoneNumber" extras and leaves the other fields
     * as they were.
     */
    protected void onActivityResult( int requestCode, int resultCode, Intent data ) {
        if ( requestCode == 102 && resultCode == 102 ) {
            mET_name.setText( (CharSequence) data.getExtras().get( "Name" ) );
            mET_phone.setText( (CharSequence) data.getExtras().get( "phoneNumber" ) );
        }
    }

    /**
     * Offers two fixed nationality texts; the picked text itself, not an index, goes into
     * mTV_nationality and is later sent unchanged.
     */
    private void setNationality() {
        AlertDialog.Builder builder = new AlertDialog.Builder( this );
        builder.setTitle( "选择您的国家" );
        final String[] nationalities = new String[]{"中国", "其他"};
        builder.setItems( nationalities, new DialogInterface.OnClickListener() {
            @Override
            public void onClick( DialogInterface dialog, int which ) {
                mTV_nationality.setText( nationalities[which] );
            }
        } );
        builder.show();
    }

    /**
     * Opens a date picker that starts on today's date as reported by DateUtils and writes the
     * picked date as year-MM-DD text.
     */
    private void setBirthday() {
        int year = DateUtils.getCurrentYear();
        int month = DateUtils.getCurrentMonth();
        int day = DateUtils.getCurrentDay();
        DatePickerDialog datePickerDialog = new DatePickerDialog( AddTravelActivity.this,
                new DatePickerDialog.OnDateSetListener() {

                    private String birthday;

                    @Override
                    public void onDateSet( DatePicker view, int year, int monthOfYear,
                            int dayOfMonth ) {
                        String month = "";
                        String day = "";
                        // monthOfYear is zero-based, so one is added, and values below 9 (months 1
                        // to 9) get a leading zero: monthOfYear 2 gives "03", monthOfYear 10 gives
                        // "11".
                        if ( monthOfYear < 9 ) {
                            month = "0" + ( monthOfYear + 1 );
                        } else {
                            month += (monthOfYear + 1);
                        }

                        // Days below 10 are padded the same way, so dayOfMonth 5 gives "05" and
                        // the full value reads like year-03-05.
                        if ( dayOfMonth < 10 ) {
                            day = "0" + dayOfMonth;
                        } else {
                            day += dayOfMonth;
                        }
                        birthday = year + "-" + month + "-" + day;
                        mTV_bidthday.setText( birthday );
                    }
                }, year, month, day );
        // Blocks dates after the current time, so a future birthday cannot be picked.
        datePickerDialog.getDatePicker().setMaxDate( DateUtils.getCurrentTime() );
        datePickerDialog.setTitle( "设置你的生日" );
        datePickerDialog.show();
    }

    /**
     * Shows a three-item list and stores the chosen text in mTV_fax; saveTraveller maps that text
     * to a number with StringUtils.getFaxId before sending.
     */
    private void setFax() {
        AlertDialog.Builder builder = new AlertDialog.Builder( this );
        builder.setTitle( "选择您的性别" );
        final String[] faxStrings = new String[]{"男", "女", "保密"};
        builder.setItems( faxStrings, new DialogInterface.OnClickListener() {
            @Override
            public void onClick( DialogInterface dialog, int which ) {
                mTV_fax.setText( faxStrings[which] );
            }
        } );
        builder.show();
    }

    /**
     * Reads and trims every field, then checks them in order; the first failing check shows a
     * warning toast and returns without sending anything. Nationality, first name and last name
     * are sent even when empty.
     */
    private void saveTraveller() {
        String name = mET_name.getText().toString().trim();
        String mobile = mET_phone.getText().toString().trim();
        String passport = mET_passport.getText().toString().trim();
        String birthday = mTV_bidthday.getText().toString().trim();
        int fax = StringUtils.getFaxId( mTV_fax.getText().toString().trim() );
        String firstName = mET_firstName.getText().toString().trim();
        String lastName = mET_lastName.getText().toString().trim();
        String nationality = mTV_nationality.getText().toString().trim();
        if ( TextUtils.isEmpty( name ) ) {
            ToastUtils.showWarning( this, "请输入姓名" );
            return;
        }
        if ( TextUtils.isEmpty( mobile ) ) {
            ToastUtils.showWarning( this, "请输入电话号码" );
            return;
        }
        // Besides being non-empty, the phone must also pass CheckString.isPhoneNumberValid.
        if ( !CheckString.isPhoneNumberValid( mobile ) ) {
            ToastUtils.showWarning( this, "请输入正确的电话号码" );
            return;
        }
        if ( TextUtils.isEmpty( passport ) ) {
            ToastUtils.showWarning( this, "请输入护照号码" );
            return;
        }
        if ( TextUtils.isEmpty( birthday ) ) {
            ToastUtils.showWarning( this, "请输入生日" );
            return;
        }
        if ( TextUtils.isEmpty( passport ) ) {
            ToastUtils.showWarning( this, "请输入护照号码" );
            return;
        }
        // A JSONException while filling params is only printed, so the request still goes out with
        // whatever keys were put before it.
        JSONObject params = new JSONObject();
        try {
            // The id is included only when the screen was opened with an existing contact;
            // otherwise no id key is sent.
            if ( contact != null ) {
                params.put( "id", contact.getId() );
            }
            params.put( CNAME, name );
            params.put( PASSPORT, passport );
            params.put( "firstName", firstName );
            params.put( "lastName", lastName );
            params.put( "mobile", mobile );
            params.put( "fax", fax );
            params.put( "birthday", birthday );
            params.put( NATIONALITY, nationality );
        } catch ( JSONException e ) {
            e.printStackTrace();
        }
        // The token stored under "appToken" in SPUtils, or an empty string when none is stored.
        final String appToken = (String) SPUtils.get( this, "appToken", "" );
        RequestParams jsondata = new RequestParams();
        jsondata.put( "jsondata", params.toString() );
        // The JSON is wrapped as the single "jsondata" parameter. Its string form and the token
        // build the URL through UrlUtil.getAddTravel, and the same params object is also passed to
        // HttpUtils.get.
        HttpUtils.get( UrlUtil.getAddTravel( jsondata.toString(), appToken ),
                jsondata, new JsonHttpResponseHandler() {

                    @Override
                    public void onSuccess( int statusCode, Header[] headers,
                            JSONObject response ) {
                        // Only a response that FastJsonUtil.getIsOK flags as OK closes the screen
                        // with RESULTCODE. Any other reply, or a transport failure reaching
                        // onFailure, shows a failure toast and keeps the form open for another
                        // try.
                        Boolean isOK = FastJsonUtil.getIsOK( response );
                        if ( isOK ) {
                            setResult( RESULTCODE );
                            finish();
                        } else {
                            ToastUtils.showFailDown( AddTravelActivity.this );
                        }
                    }

                    @Override
                    public void onFailure( int statusCode, Header[] headers,
                            String responseString, Throwable throwable ) {
                        ToastUtils.showFailDown( AddTravelActivity.this );
                    }

                } );

    }

    /**
     * Binds the back and save buttons, whose clicks onClick routes to finish and saveTraveller.
     */
    private void initTitleBar() {
        bindView( R.id.left_btn, true );
        bindView( R.id.TV_save, true );
    }

}
