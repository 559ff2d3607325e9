/*
 * Carries the session values that screens pass to each other as the "datos" Intent extra: user,
 * database name, current screen, caption and animal fields. writeToParcel and readFromParcel
 * handle the fields in one fixed order, and CREATOR rebuilds an instance through the Parcel
 * constructor. The boolean flag crosses the parcel only on Android 10 (Q) and later, so on older
 * devices the receiver keeps the default false.
 */
package com.ixbetra;

import android.app.Activity;
import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class UserState extends Activity implements Parcelable {
    private String userName=null;
    private String dbName=null;
    private String caption=null;
    private String breed=null;
    private String nickname=null;
    private String screen=null;
    private String owner=null;
    /**
     * The field starts at 0 rather than null because writeToParcel unboxes it for writeLong.
     */
    private Long updatedAt=0L;
    private String notes=null;
    private String category=null;
    private String stage=null;
    private ArrayList<String> items=null;
    private String hba=null;
    /**
     * Below Q this default is the only value a receiving screen can see, because the flag is
     * neither written nor read there.
     */
    private Boolean active=false;
    public UserState() {    }
    //deserializa el objeto con el tipo Parcel de Android
    private void readFromParcel(Parcel in) {
        userName = in.readString();
        dbName = in.readString();
        caption = in.readString();
        nickname = in.readString();
        screen = in.readString();
        owner = in.readString();
        notes = in.readString();
        breed = in.readString();
        hba = in.readString();
        updatedAt = in.readLong();
        category = in.readString();
        stage = in.readString();
        items = in.readArrayList(String.class.getClassLoader());
        // readBoolean exists only from API 29. Sender and receiver run on the same device, so both
        // apply the same check and stay aligned.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            active = in.readBoolean();
        }
    }
    public void setScreen(String screen) {
        this.screen = screen;
    }
    public void setStage(String stage) {
        this.stage = stage;
    }
    public void setActive(Boolean active){this.active=active;}
    public void setCategory(String category) {
        this.category = category;
    }
    public void setHba(String hba) {
        this.hba = hba;
    }
    public void setOwner(String owner) {
        this.owner = owner;
    }
    public void setItems(ArrayList<String> items) {
        this.items = items;
    }
    /**
     * The parameter is a primitive long, so this setter can never make updatedAt null.
     */
    public void setUpdatedAt(long updatedAt) {
        this.updatedAt = updatedAt;
    }
    public void setCaption(String caption) {
        this.caption = caption;
    }
    public void setUserName(String userName) {
        this.userName = userName;
    }
    public String getScreen() {
        return screen;
    }
    public void setDbName(String dbName) {
        this.dbName = dbName;
    }
    public String getStage() {
        return stage;
    }
    public void setNickname(String nickname) {
        this.nickname = nickname;
    }
    public Boolean getActive() {
        return active;
    }
    public void setNotes(String notes){this.notes=notes;}
    public String getCategory() {
        return category;
    }
    @Override
    public int describeContents() {
        return 0;
    }
    public String getHba() {
        return hba;
    }
    public String getOwner() {
        return owner;
    }
    public ArrayList<String> getItems() {
        return items;
    }
    public Long getUpdatedAt() {
        return updatedAt;
    }
    public String getCaption() {
        return caption;
    }
    public String getUserName() {
        return userName;
    }
    public String getDbName() {
        return dbName;
    }
    public String getNickname() {
        return nickname;
    }
    public String getNotes() {
        return notes;
    }
    @Override
    //serializa el objeto usando el tipo Parcel de Android
    public void writeToParcel(Parcel dest, int flags) {
        try{
            dest.writeString(userName);
            dest.writeString(dbName);
            dest.writeString(caption);
            dest.writeString(nickname);
            dest.writeString(screen);
            dest.writeString(owner);
            dest.writeString(notes);
            dest.writeString(breed);
            dest.writeString(hba);
            dest.writeLong(updatedAt);
            dest.writeString(category);
            dest.writeString(stage);
            // writeList records each element's type, and readArrayList reads them back using the
            // String class loader.
            dest.writeList(items);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                dest.writeBoolean(active);
            }
        }catch (NullPointerException e){
            e.printStackTrace();
        }
    }
    /**
     * CREATOR uses this to rebuild the object when a receiving activity calls getParcelableExtra.
     */
    public UserState(Parcel parcel) {
        readFromParcel(parcel);
    }
    /**
     * Android finds this public static field by its name CREATOR to unparcel the object.
     */
    public static final Parcelable.Creator<UserState> CREATOR = new Parcelable.Creator<UserState>() {
        @Override
        public UserState createFromParcel(Parcel in) {
            return new UserState(in);
        }
        @Override
        public UserState[] newArray(int size) {
            // The returned array holds only nulls; Parcel fills it when it reads arrays of this
            // type.
            return new UserState[size];
        }
    };
}
