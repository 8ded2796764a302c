/*
 * Loads the current user's account data from the cloud user service and passes it to a receiver.
 */
package com.meltavex.meltavex2.cloud;

import com.meltavex.meltavex2.cloud.mapper.BYJSONMapper;
import com.meltavex.meltavex2.cloud.wrapper.BYUserWrapper;
import com.meltavex.meltavex2.model.BYUser;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class BYUserCloudService extends BYAbstractCloudService<BYUser, BYUserWrapper> {

    public BYUserCloudService(BYRESTConnector restConnector) {
        super(restConnector);
    }


    public void loadUser(BYEntityReceiver<BYUser> receiver) throws Exception {
        // TypeToken captures the wrapper type for deserializing the reply. The unwrapped user is
        // then delivered, followed by the finish signal.
        Type listType = new TypeToken<BYUserWrapper>() {}.getType();
        BYUserWrapper loadedUser = (BYUserWrapper) restConnector.requestResourceFromUserService(listType, "", null,false, true);
        receiver.didReceiveEntity(loadedUser.getUser());
        receiver.didFinishLoading();
    }

    @Override
    protected BYJSONMapper<BYUser> createJSONMapper() {
        // Always throws; loadUser reads the wrapper type directly and does not need a mapper.
        throw new UnsupportedOperationException("Not implemented");
    }
}
