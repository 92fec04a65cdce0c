/*
 * Holds a token reply: access and refresh tokens, lifetime, scope, and session key and secret.
 * Jackson binds it through the setters, and Android can pass it in a Parcel. The Parcel
 * constructor reads the fields in the order writeToParcel writes them, starting with expires_in,
 * and toString builds a readable dump of the same fields.
 */
package net.evretro.hsjpro.model.baidu;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import codec.StringDecoder;

/**
 * Token信息
 * 
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class BaiduTokenModel implements Parcelable {

	private String access_token;
	/**
	 * expires_in is an int copied straight from the reply, and no receive time is recorded here.
	 * Any expiry moment must be worked out by the caller from when the reply arrived.
	 */
	private int expires_in;
	private String refresh_token;
	private String scope;
	private String session_key;
	private String session_secret;

	public BaiduTokenModel() {
	}

	public static final Parcelable.Creator<BaiduTokenModel> CREATOR = new Parcelable.Creator<BaiduTokenModel>() {
		@Override
		public BaiduTokenModel createFromParcel(Parcel source) {
			return new BaiduTokenModel(source);
		}

		@Override
		public BaiduTokenModel[] newArray(int size) {
			return new BaiduTokenModel[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	public String getAccess_token() {
		return this.access_token;
	}

	public int getExpires_in() {
		return this.expires_in;
	}

	public String getRefresh_token() {
		return this.refresh_token;
	}

	public String getScope() {
		return this.scope;
	}

	public String getSession_key() {
		return this.session_key;
	}

	public String getSession_secret() {
		return this.session_secret;
	}

	public void setAccess_token(String access_token) {
		this.access_token = access_token;
	}

	public void setExpires_in(int expires_in) {
		this.expires_in = expires_in;
	}

	public void setRefresh_token(String refresh_token) {
		this.refresh_token = refresh_token;
	}

	public void setScope(String scope) {
		this.scope = scope;
	}

	public void setSession_key(String session_key) {
		this.session_key = session_key;
	}

	public void setSession_secret(String session_secret) {
		this.session_secret = session_secret;
	}

	@Override
	public String toString() {
		// Each label comes at run time from StringDecoder.decode and is joined to the next field
		// value. Every string value is followed by a closing single quote, and the whole text ends
		// with a quote and a closing brace.
		return StringDecoder.decode("KhIDFAc7DhsVBj4FFBcDGhUIGBoYFQEwCB5N") + this.expires_in
				+ StringDecoder.decode("RFMLExEKEgMvHBwBFRxSRg==") + this.access_token + "'"
				+ StringDecoder.decode("RFMYFRQdBAMYNwcFGxcBXFc=") + this.refresh_token + "'"
				+ StringDecoder.decode("RFMZFQEcCB8eNxgPCU9I") + this.session_key + "'"
				+ StringDecoder.decode("RFRAFQIzSG5rXzVONiICKP1T") + this.session_secret + "'"
				+ StringDecoder.decode("RFMZEx0fBE1X") + this.scope + "'}";
	}

	/**
	 * Writes expires_in, access_token, refresh_token, session_key, session_secret, scope in that
	 * order. The Parcel constructor mirrors this sequence, so a new field must be added to both at
	 * the same position.
	 */
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(this.expires_in);
		dest.writeString(this.access_token);
		dest.writeString(this.refresh_token);
		dest.writeString(this.session_key);
		dest.writeString(this.session_secret);
		dest.writeString(this.scope);
	}

	public BaiduTokenModel(Parcel in) {
		this.expires_in = in.readInt();
		this.access_token = in.readString();
		this.refresh_token = in.readString();
		this.session_key = in.readString();
		this.session_secret = in.readString();
		this.scope = in.readString();
	}

}
