package com.talvotro.welove.rxapi.invite.services;

import com.talvotro.welove.rxapi.invite.response.InvitationCodeResult;
import com.talvotro.welove.rxapi.invite.response.InviteShareUrlResult;

import retrofit2.http.POST;

import rx.Observable;

/**
 * Apis about invitations.
 *
 */
public interface InviteApiService {

    /**
     * API: Create invite code
     *
     * @return observable of the invitation code result
     */
    @POST("v1/invitation/getInvitationCode")
    Observable<InvitationCodeResult> doCreateInviteCodeRequest();



    /**
     * Returns the URL used when sharing an invitation.
     */
    @POST("v5/share/url")
    Observable<InviteShareUrlResult> getShareUrl();
}
