/*
 * Offers logout from route providers through a dialog. The located services are filtered to those
 * supporting authentication, and of those to the ones in use. If none are in use, an information
 * dialog lists the authentication-capable services. Otherwise the user is asked to confirm, and OK
 * logs each in-use service out and shows a toast naming them. The activity given to the
 * constructor is the context for the locator, the dialogs and the toast.
 */
package com.valnovik.rideweather.activity.auth;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.Toast;

import com.google.common.collect.ImmutableList;
import com.valnovik.rideweather.R;
import com.valnovik.rideweather.services.RouteProviderService;
import com.valnovik.rideweather.services.RouteProviderServiceLocator;

import java.text.MessageFormat;
import java.util.List;

public class LogoutController {

    private Activity activity;

    public LogoutController(Activity activity) {
        this.activity = activity;
    }

    /**
     * Chooses between an information-only dialog and a confirmation dialog, depending on whether
     * any authentication-capable service is in use.
     */
    public void initiateLogoutWithConfirm() {
        List<RouteProviderService> services = loggedInServices();

        if (services.isEmpty()) {
            // If no service supports authentication, the list is empty and the message ends with
            // an empty name list.
            String serviceNames = serviceNames(servicesSupportingAuthentication());
            new AlertDialog.Builder(activity)
                    .setTitle(R.string.title_logout)
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .setCancelable(false)
                    .setMessage(MessageFormat.format("No need to logout since none of the follwoing services are logged in: {0}", serviceNames))
                    .setPositiveButton(android.R.string.ok, noOp())
                    .create()
                    .show();
        } else {
            String serviceNames = serviceNames(services);
            new AlertDialog.Builder(activity)
                    .setTitle(R.string.title_logout_question)
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .setMessage(MessageFormat.format("Logout of the following services: {0}?", serviceNames))
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Logs out exactly the list computed when the dialog was built, not a
                            // fresh lookup taken at click time.
                            logout(services);
                        }
                    })
                    .setNegativeButton(android.R.string.cancel, noOp())
                    .create()
                    .show();
        }
    }

    /**
     * Shared listener for buttons that only close the dialog.
     */
    private DialogInterface.OnClickListener noOp() {
        return new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        };
    }

    /**
     * Joins labels with ", " and adds the separator only once something is written. For example,
     * labels A, B and C give "A, B, C", one label gives just that label, and an empty list gives
     * "".
     */
    String serviceNames(List<RouteProviderService> services) {
        StringBuilder sb = new StringBuilder();
        for (RouteProviderService service : services) {
            if (sb.length() > 0)
                sb.append(", ");
            sb.append(service.getLabel());
        }
        return sb.toString();
    }

    /**
     * Logs out in list order, then shows the toast. If any logout throws, later services are not
     * logged out and no toast appears.
     */
    protected void logout(List<RouteProviderService> services) {
        for (RouteProviderService service : services) {
            service.logout();
        }
        Toast.makeText(activity, MessageFormat.format("Logged out of the following services: {0}", serviceNames(services)), Toast.LENGTH_SHORT).show();
    }

    /**
     * A service counts as logged in when isInUse() is true. The locator's order is kept, so dialog
     * and toast names appear in that order.
     */
    private List<RouteProviderService> loggedInServices() {
        ImmutableList.Builder<RouteProviderService> builder = ImmutableList.builder();
        for (RouteProviderService service : servicesSupportingAuthentication()) {
            if (service.isInUse()) {
                builder.add(service);
            }
        }
        return builder.build();
    }

    private List<RouteProviderService> servicesSupportingAuthentication() {
        ImmutableList.Builder<RouteProviderService> builder = ImmutableList.builder();
        // Queries the locator on every call; initiateLogoutWithConfirm can reach it twice, once
        // through loggedInServices.
        for (RouteProviderService service : RouteProviderServiceLocator.services(activity)) {
            if (service.supportsAuthentication()) {
                builder.add(service);
            }
        }
        return builder.build();
    }

}
