/*
 * Exchanges the user's settings with the cloud server through the inherited REST connector.
 * loadSettings streams the local settings in a POST and hands the reply, parsed by the settings
 * JSON mapper, to a receiver. updateSettings posts setting wrappers to the Config resource.
 */
package com.meltavex.meltavex2.cloud;

import com.meltavex.meltavex2.MeltaVex2;
import com.meltavex.meltavex2.cloud.handler.BYJSONResponseHandler;
import com.meltavex.meltavex2.cloud.mapper.BYJSONMapper;
import com.meltavex.meltavex2.cloud.mapper.BYSettingJSONMapper;
import com.meltavex.meltavex2.cloud.sync.BYUploadHandler;
import com.meltavex.meltavex2.cloud.wrapper.BYSettingWrapper;
import com.meltavex.meltavex2.model.BYSetting;

import java.io.OutputStream;
import java.util.List;

public class BYSettingsCloudService extends BYAbstractCloudService<BYSetting, BYSettingWrapper> {

    public BYSettingsCloudService(BYRESTConnector restConnector)
    {
        super(restConnector);
    }

    @Override
    protected BYJSONMapper<BYSetting> createJSONMapper()
    {
        return new BYSettingJSONMapper();
    }

    public void loadSettings(BYEntityReceiver<BYSetting> receiver) throws Exception {
        OutputStream outputStream = this.restConnector.generatePostRequestStream(false, "/Config/thin");
        try {
            // The DAO writes the local settings straight into the open request stream. On any
            // failure the stream is aborted before the exception is rethrown.
            MeltaVex2.dataManager().getSettingsDAO().sendSettingsForSync(outputStream);
        } catch (Exception e) {
            this.restConnector.abortOutputStream(outputStream, e);
            throw e;
        }
        // Closing the stream completes the request, and the response handler parses the reply with
        // a new mapper and feeds the settings to the receiver.
        this.restConnector.closeOutputStream(outputStream, new BYJSONResponseHandler<BYSetting,BYSettingWrapper>(receiver,createJSONMapper()));
    }

    public void updateSettings(List<BYSettingWrapper> filecardStatisticsList, BYUploadHandler<String> responseHandler) throws Exception {
        super.updateResources("Config", filecardStatisticsList, responseHandler, false, BYRESTConnector.POST);
    }


}
