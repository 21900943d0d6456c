/*
 * Provides the login and email-registration calls: password login, session-token login, email
 * registration with an authorization code, and email registration with automatic login. Each
 * method builds a request body from a LoginReqParam and sends it through a new ComReq together
 * with a request and a response protocol id. The listener then parses the reply into a
 * LoginRespChunk and passes it to Callback.onSuccess. A failed transport result goes to onFailure
 * with the localized network-error string. onSuccess also fires when the server returns a non-zero
 * result code, so callers must check the chunk's result field.
 */
package com.netease.npsdk.sh.api;

import android.app.Activity;

import com.netease.npsdk.protocol.NPSdkProtocol;
import com.netease.npsdk.protocol.ProtocolData;
import com.netease.npsdk.protocol.ProtocolParser;
import com.netease.npsdk.usercenter.EmailRegisterAuthChunkBuilder;
import com.netease.npsdk.usercenter.chunk.WelsalixLoginChunkBuilder;
import com.netease.npsdk.usercenter.chunk.EmailRegisterChunkBuilder;
import com.netease.npsdk.usercenter.chunk.LoginRespChunk;
import com.netease.npsdk.usercenter.chunk.LoginRespChunkParser;
import com.netease.npsdk.usercenter.chunk.LoginRespChunkParser2;
import com.netease.npsdk.usercenter.chunk.RegisterRespChunkParser;
import com.netease.npsdk.utils.ComReq;
import com.netease.npsdk.utils.IHttpListener;
import com.netease.nusdk.base.IPR;
import com.netease.nusdk.base.IPW;
import com.netease.npsdk.utils.LogHelper;
import com.netease.npsdk.utils.ResourceUtils;

import java.net.ProtocolException;

public class LoginApi {

    /**
     * Sends account, credential, type and protect in a WelsalixLoginChunkBuilder body and decodes
     * the reply with LoginRespChunkParser2.
     */
    public static void login(final Activity activity, LoginReqParam loginParam, final Callback callback) {
        String account = loginParam.getAccount();
        String credential = loginParam.getCredential();
        int type = loginParam.getType();
        String protect = loginParam.getProtect();
        WelsalixLoginChunkBuilder welsalixLoginChunkBuilder = new WelsalixLoginChunkBuilder(account, credential, type, protect);
        ComReq cq = new ComReq();
        cq.request(activity, 1, false, welsalixLoginChunkBuilder, NPSdkProtocol.LOGIN_REQ, NPSdkProtocol.LOGIN_RESP, new IHttpListener() {
            @Override
            public void response(boolean result, IPR r, String notes) {
                LogHelper.log("result++++++++" + result);
                if (result) {
                    // The chunk is created empty with the LOGIN_RESP id and filled in place by the
                    // parser, which reads straight from the reader r.
                    LoginRespChunk loginRespChunk = new LoginRespChunk(NPSdkProtocol.LOGIN_RESP);
                    LoginRespChunkParser2.parse(r, loginRespChunk);
                    int resultCode = loginRespChunk.result;
                    String msg = loginRespChunk.msg;
                    LogHelper.log("code=" + resultCode);
                    LogHelper.log("message= " + msg);
                    LogHelper.log(loginRespChunk.toString());
                    // Reached whatever resultCode holds, so a rejected login also arrives here;
                    // the server's msg is passed through unchanged, unlike in tokenLogin.
                    callback.onSuccess(loginRespChunk);
                } else {
                    // The notes string from the transport is ignored; every failure shows the same
                    // localized network-error text.
                    callback.onFailure(ResourceUtils.getString(activity, "np_u_network_error_toastmsg"));
                }
            }

        });
    }


    /**
     * Logs in again with a stored user id and session instead of a credential, and maps known
     * server error codes to localized messages before reporting.
     */
    public static void tokenLogin(final Activity activity, LoginReqParam loginParam, final Callback callback) {
        long userId = loginParam.getUserId();
        final String session = loginParam.getSession();
        // The body is written by hand: the user id as an unsigned 64-bit value, then the session
        // as UTF-8 with a ULEB128 length prefix, in that order.
        IPW w = new IPW();
        w.writeU64(userId);
        w.writeUTF8WithULEB128Length(session);

        ComReq cq = new ComReq();
        cq.request(activity, 1, true, w, NPSdkProtocol.AUTO_LOGIN_REQ, NPSdkProtocol.LOGIN_RESP, new IHttpListener() {

            @Override
            public void response(boolean result, IPR r, String notes) {
                if (result) {
                    LogHelper.log("result:" + result);
                    try {
                        // Unlike login, the whole reply byte array goes through a ProtocolParser
                        // that has a LoginRespChunkParser registered for the LOGIN_RESP id.
                        ProtocolParser parser = new ProtocolParser();
                        LoginRespChunkParser loginRespChunkParser = new LoginRespChunkParser();
                        parser.addChunkParser(NPSdkProtocol.LOGIN_RESP, loginRespChunkParser);
                        ProtocolData protocolData = parser.parse(r.byteArray());
                        LoginRespChunk loginRespChunk = (LoginRespChunk) protocolData.get(NPSdkProtocol.LOGIN_RESP);
                        // A null chunk means the parsed data held no LOGIN_RESP entry, which is
                        // reported as a network error.
                        if (loginRespChunk != null) {
                            LogHelper.log(loginRespChunk.toString());
                            // For a non-zero result, msg is replaced by a localized string for
                            // known codes; for example 20100 becomes the
                            // np_a_errormsg_session_expire text, while an unlisted code keeps the
                            // server's own msg.
                            if (loginRespChunk.result != 0) {
                                String errorMsg = "";
                                switch (loginRespChunk.result) {
                                    case 10000:
                                        errorMsg = ResourceUtils.getString(activity, "np_a_errormsg_missing_params");
                                        break;
                                    case 10001:
                                        errorMsg = ResourceUtils.getString(activity, "np_a_errormsg_invalid_params");
                                        break;
                                    case 20200:
                                        errorMsg = ResourceUtils.getString(activity, "np_a_errormsg_system_error");
                                        break;
                                    case 20100:
                                        errorMsg = ResourceUtils.getString(activity, "np_a_errormsg_session_expire");
                                        break;
                                    case 20101:
                                        errorMsg = ResourceUtils.getString(activity, "np_a_errormsg_account_freeze");
                                        break;
                                    case 20102:
                                        errorMsg = ResourceUtils.getString(activity, "np_a_errormsg_validation_failed");
                                        break;
                                    case 20103:
                                        errorMsg = ResourceUtils.getString(activity, "np_a_errormsg_account_inexistent");
                                        break;
                                    case 20104:
                                        errorMsg = ResourceUtils.getString(activity, "np_a_errormsg_account_binded");
                                        // Codes 20104 and 20105 both resolve to the same
                                        // np_a_errormsg_account_binded resource.
                                        break;
                                    case 20105:
                                        errorMsg = ResourceUtils.getString(activity, "np_a_errormsg_account_binded");
                                        break;
                                    default:
                                        errorMsg = loginRespChunk.msg;
                                        break;
                                }
                                loginRespChunk.msg = errorMsg;
                            }
                            // Called for both zero and non-zero result codes, after msg has been
                            // rewritten.
                            callback.onSuccess(loginRespChunk);
                        } else {
                            callback.onFailure(ResourceUtils.getString(activity, "np_u_network_error_toastmsg"));
                        }
                    } catch (ProtocolException e) {
                        // A malformed reply that makes parse throw is reported the same way as a
                        // transport failure.
                        e.printStackTrace();
                        callback.onFailure(ResourceUtils.getString(activity, "np_u_network_error_toastmsg"));
                    }
                } else {
                    callback.onFailure(ResourceUtils.getString(activity, "np_u_network_error_toastmsg"));
                }
            }

        });
    }

    /**
     * 邮箱注册(授权码)
     */
    public static void registerAuthEmail(final Activity activity, LoginReqParam loginParam, final Callback callback) {
        // The body carries account, credential and protect; the type field of the parameter is not
        // sent.
        EmailRegisterAuthChunkBuilder reqChunk = new EmailRegisterAuthChunkBuilder(loginParam.getAccount(), loginParam.getCredential(), loginParam.getProtect());
        ComReq cq = new ComReq();
        cq.request(activity, 1, false, reqChunk, NPSdkProtocol.REGISTER_AUTH_MAIL_REQ, NPSdkProtocol.REGISTER_AUTH_MAIL_RESP, new IHttpListener() {
            @Override
            public void response(boolean result, IPR r, String notes) {
                LogHelper.log("result:" + result);
                if (result) {
                    // The chunk is tagged with the LOGIN_RESP id even though the request expects
                    // REGISTER_AUTH_MAIL_RESP.
                    LoginRespChunk chunk = new LoginRespChunk(NPSdkProtocol.LOGIN_RESP);
                    RegisterRespChunkParser.parseRegisterAuth(r, chunk);
                    // Set after parsing, so the account from the request overwrites any account
                    // value the parser stored on the chunk.
                    chunk.account = loginParam.account;
                    callback.onSuccess(chunk);
                } else {
                    callback.onFailure(ResourceUtils.getString(activity, "np_u_network_error_toastmsg"));

                }

            }
        });
    }

    /**
     * 邮箱注册并自动登入
     */
    public static void registerAndLogin(final Activity activity, LoginReqParam loginParam, final Callback callback) {
        // Sends account, credential and protect, and decodes the reply with parseRegister into a
        // login chunk.
        EmailRegisterChunkBuilder reqChunk = new EmailRegisterChunkBuilder(loginParam.getAccount(), loginParam.getCredential(), loginParam.getProtect());
        ComReq cq = new ComReq();
        cq.request(activity, 1, false, reqChunk, NPSdkProtocol.EMAIL_REGISTER_REQ, NPSdkProtocol.EMAIL_REGISTER_RESP, new IHttpListener() {
            @Override
            public void response(boolean result, IPR r, String notes) {
                LogHelper.log("result:" + result);
                if (result) {
                    LoginRespChunk loginRespChunk = new LoginRespChunk(NPSdkProtocol.LOGIN_RESP);
                    RegisterRespChunkParser.parseRegister(r, loginRespChunk);
                    callback.onSuccess(loginRespChunk);
                } else {
                    callback.onFailure(ResourceUtils.getString(activity, "np_u_network_error_toastmsg"));
                }
            }
        });
    }

    /**
     * Mutable input holder shared by all four calls; each call reads only the fields it needs.
     */
    public static class LoginReqParam {
        /**
         * account, protect and credential start as empty strings, while session starts as null and
         * userId and type start as 0.
         */
        String account = "";
        int type;
        String protect = "";
        String credential = "";

        String session;
        long userId;

        public String getSession() {
            return session;
        }

        /**
         * Unlike the chainable setters below, the session and userId setters return void, so they
         * cannot be chained.
         */
        public void setSession(String session) {
            this.session = session;
        }

        public long getUserId() {
            return userId;
        }

        public void setUserId(long userId) {
            this.userId = userId;
        }

        public String getAccount() {
            return account;
        }

        /**
         * Returns this so calls can be chained, e.g. new
         * LoginReqParam().setAccount(a).setCredential(c).
         */
        public LoginReqParam setAccount(String account) {
            this.account = account;
            return this;
        }

        public int getType() {
            return type;
        }

        public LoginReqParam setType(int type) {
            this.type = type;
            return this;
        }

        public String getProtect() {
            return protect;
        }

        public LoginReqParam setProtect(String protect) {
            this.protect = protect;
            return this;
        }

        public String getCredential() {
            return credential;
        }

        public LoginReqParam setCredential(String credential) {
            this.credential = credential;
            return this;
        }

        @Override
        public String toString() {
            // Prints all six fields; userId is wrapped in quotes like the string fields.
            final StringBuffer sb = new StringBuffer("LoginReqParam{");
            sb.append("account='").append(account).append('\'');
            sb.append(", type=").append(type);
            sb.append(", protect='").append(protect).append('\'');
            sb.append(", credential='").append(credential).append('\'');
            sb.append(", session='").append(session).append('\'');
            sb.append(", userId='").append(userId).append('\'');
            sb.append('}');
            return sb.toString();
        }
    }

    /**
     * Receives exactly one of the two calls per request: the parsed chunk, which may carry a
     * server error code, or a display-ready error string.
     */
    public interface Callback {
        void onSuccess(LoginRespChunk loginRespChunk);

        void onFailure(String errorMsg);
    }
}
