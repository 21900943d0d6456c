/*
 * Turns an integer error code into a localized toast. Each of the two methods picks a string
 * resource key from its code, looks the text up with ResourceUtils.getString and shows it with
 * ToastUtils.showToast. The methods keep no state and do not depend on each other. A code with no
 * matching key shows nothing, and any exception from the lookup or the toast is caught and
 * dropped, so neither method throws to its caller.
 */
package com.netease.npsdk.sh.tool;

import android.content.Context;

import com.netease.npsdk.utils.ResourceUtils;

public class GoogleUtils {

    /**
     * Picks the key with a switch over the code, with a single toast per call. For example, code 7
     * looks up "np_a_gs_network_error" and shows that text. Codes 1 to 11 and 13 to 20 each have a
     * case. Zero, negative values and anything above 20 match nothing and show no toast.
     */
    public static void showServiceErrorToast(Context context, int code) {
        // The try covers both the resource lookup and the toast, so an exception from either ends
        // the call quietly.
        try {
            switch (code) {
                case 1:
                    ToastUtils.showToast(context, ResourceUtils.getString(context, "np_a_gs_service_missing"));
                    break;
                case 2:
                    ToastUtils.showToast(context, ResourceUtils.getString(context, "np_a_gs_service_version_update_required"));
                    break;
                case 3:
                    ToastUtils.showToast(context, ResourceUtils.getString(context, "np_a_gs_service_disabled"));
                    break;
                case 4:
                    ToastUtils.showToast(context, ResourceUtils.getString(context, "np_a_gs_sign_in_required"));
                    break;
                case 5:
                    ToastUtils.showToast(context, ResourceUtils.getString(context, "np_a_gs_invalid_account"));
                    break;
                case 6:
                    ToastUtils.showToast(context, ResourceUtils.getString(context, "np_a_gs_resolution_required"));
                    break;
                case 7:
                    ToastUtils.showToast(context, ResourceUtils.getString(context, "np_a_gs_network_error"));
                    break;
                case 8:
                    ToastUtils.showToast(context, ResourceUtils.getString(context, "np_a_gs_internal_error"));
                    break;
                case 9:
                    ToastUtils.showToast(context, ResourceUtils.getString(context, "np_a_gs_service_invalid"));
                    break;
                case 10:
                    ToastUtils.showToast(context, ResourceUtils.getString(context, "np_a_gs_developer_error"));
                    break;
                case 11:
                    ToastUtils.showToast(context, ResourceUtils.getString(context, "np_a_gs_license_check_failed"));
                    break;
                // There is no case for 12, so that code falls out of the switch without a toast.
                case 13:
                    ToastUtils.showToast(context, ResourceUtils.getString(context, "np_a_gs_canceled"));
                    break;
                case 14:
                    ToastUtils.showToast(context, ResourceUtils.getString(context, "np_a_gs_timeout"));
                    break;
                case 15:
                    ToastUtils.showToast(context, ResourceUtils.getString(context, "np_a_gs_interrupted"));
                    break;
                case 16:
                    ToastUtils.showToast(context, ResourceUtils.getString(context, "np_a_gs_api_unavailable"));
                    break;
                // Codes 17 and 4 both show the "np_a_gs_sign_in_required" text.
                case 17:
                    ToastUtils.showToast(context, ResourceUtils.getString(context, "np_a_gs_sign_in_required"));
                    break;
                case 18:
                    ToastUtils.showToast(context, ResourceUtils.getString(context, "np_a_gs_service_updating"));
                    break;
                case 19:
                    ToastUtils.showToast(context, ResourceUtils.getString(context, "np_a_gs_service_missing_permission"));
                    break;
                case 20:
                    ToastUtils.showToast(context, ResourceUtils.getString(context, "np_a_gs_restricted_profile"));
                    break;
            }
        } catch (Exception ignore) {
        }
    }

    /**
     * Picks the key with an if-else chain: 1 to 8 and -3 to -1 each have their own key. 0 and
     * every other value match no branch, so no toast appears.
     */
    public static void showPayErrorToast(Context context, int resultCode) {
        try {
            if (resultCode == 1) {
                ToastUtils.showToast(context, ResourceUtils.getString(context, "np_a_gp_user_canceled"));
            } else if (resultCode == 2) {
                // Code 2 uses the general "np_u_network_failure" string rather than a key from the
                // "np_a_gp_" group that the other branches use.
                ToastUtils.showToast(context, ResourceUtils.getString(context, "np_u_network_failure"));
            } else if (resultCode == 3) {
                ToastUtils.showToast(context, ResourceUtils.getString(context, "np_a_gp_billing_unavailable"));
            } else if (resultCode == 4) {
                ToastUtils.showToast(context, ResourceUtils.getString(context, "np_a_gp_item_unavailable"));
            } else if (resultCode == 5) {
                ToastUtils.showToast(context, ResourceUtils.getString(context, "np_a_gp_developer_error"));
            } else if (resultCode == 6) {
                ToastUtils.showToast(context, ResourceUtils.getString(context, "np_a_gp_error"));
            } else if (resultCode == 7) {
                ToastUtils.showToast(context, ResourceUtils.getString(context, "np_a_gp_item_already_owned"));
            } else if (resultCode == 8) {
                ToastUtils.showToast(context, ResourceUtils.getString(context, "np_a_gp_item_not_owned"));
            } else if (resultCode == -3) {
                ToastUtils.showToast(context, ResourceUtils.getString(context, "np_a_gp_service_timeout"));
            } else if (resultCode == -2) {
                ToastUtils.showToast(context, ResourceUtils.getString(context, "np_a_gp_feature_not_supported"));
            } else if (resultCode == -1) {
                ToastUtils.showToast(context, ResourceUtils.getString(context, "np_a_gp_service_disconnected"));
            }
        } catch (Exception ignore) {
        }
    }
}
