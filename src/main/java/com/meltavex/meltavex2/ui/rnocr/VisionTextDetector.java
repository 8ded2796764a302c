/*
 * Native module "VisionTextDetector" that reads text from an image file for JavaScript.
 * deviceTextRecognition loads the image from its URI and runs the ML Kit Latin text recognizer. On
 * success, identifyLanguage runs ML Kit language identification on the whole recognized text, and
 * only then does getRecognizedText convert the result into nested maps of blocks, lines and words
 * with their frames. Each path ends in one resolve or reject of the caller's Promise. The
 * recognizer is created once and kept in a field, while a language identifier is created per call
 * and closed on both outcomes.
 */
package com.meltavex.meltavex2.ui.rnocr;

import android.graphics.Point;
import android.graphics.Rect;
import android.net.Uri;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.mlkit.nl.languageid.LanguageIdentification;
import com.google.mlkit.nl.languageid.LanguageIdentifier;
import com.google.mlkit.vision.common.InputImage;
import com.google.mlkit.vision.text.Text;
import com.google.mlkit.vision.text.TextRecognition;
import com.google.mlkit.vision.text.TextRecognizer;
import com.google.mlkit.vision.text.latin.TextRecognizerOptions;

import java.io.IOException;

public class VisionTextDetector extends ReactContextBaseJavaModule {

    /**
     * Needed by InputImage.fromFilePath to resolve the URI.
     */
    private final ReactApplicationContext reactContext;
    /**
     * Created on first use by getTextRecognizerInstance and then reused across calls.
     */
    private TextRecognizer textDetector;

    public VisionTextDetector(ReactApplicationContext reactContext) {
        super(reactContext);
        this.reactContext = reactContext;
    }

    @ReactMethod
    public void deviceTextRecognition(final String uri, final double imageWidth, final double imageHeight, final Promise promise) {

        try {
            // fromFilePath throws IOException when the URI cannot be read, which reaches the catch
            // below and rejects the promise.
            InputImage image = InputImage.fromFilePath(reactContext, Uri.parse(uri));
            getTextRecognizerInstance().process(image)
                    .addOnSuccessListener(new OnSuccessListener<Text>() {
                        @Override
                        public void onSuccess(Text text) {

                            // Language identification is chained inside the success callback
                            // because it needs the recognized text.
                            identifyLanguage(text, uri, imageHeight, imageWidth, promise);
                        }
                    })
                    .addOnFailureListener(
                            new OnFailureListener() {
                                @Override
                                public void onFailure(Exception e) {
                                    // Recognition errors reject without trying language
                                    // identification.
                                    promise.reject(e);
                                }
                            });
        } catch(IOException e){
            promise.reject(e);
            e.printStackTrace();
        }
    }

    private void identifyLanguage(final Text text, final String uri, final double imageHeight, final double imageWidth, final Promise promise){

        final LanguageIdentifier languageIdentifier = LanguageIdentification.getClient();

        languageIdentifier.identifyLanguage(text.getText())
                .addOnSuccessListener(
                        new OnSuccessListener<String>() {
                            @Override
                            public void onSuccess(String languageCode) {

                                // The map is built only after the language is known, so a resolved
                                // result holds both the text structure and the language.
                                WritableMap resultMap = getRecognizedText(text);

                                resultMap.putString("uri", uri);
                                // Width and height are the caller's values passed back unchanged,
                                // not measured from the image.
                                resultMap.putDouble("height", imageHeight);
                                resultMap.putDouble("width", imageWidth);

                                // "und" marks an undetermined language
                                if(!"und".equals(languageCode)){
                                    resultMap.putString("language", languageCode);
                                }else{
                                    // An undetermined language still yields a "language" key, set
                                    // to the empty string.
                                    resultMap.putString("language", "");
                                }

                                // Closed before resolving, and likewise in the failure callback,
                                // since a new identifier is obtained on each call.
                                languageIdentifier.close();
                                promise.resolve(resultMap);
                            }
                        })
                .addOnFailureListener(
                        new OnFailureListener() {
                            @Override
                            public void onFailure(Exception e) {
                                languageIdentifier.close();
                                promise.reject(e);
                            }
                        });
    }

    private TextRecognizer getTextRecognizerInstance(){
        // On the first call this builds the client with default options, and later calls return
        // the same instance.
        if(textDetector == null) {
            textDetector = TextRecognition.getClient(TextRecognizerOptions.DEFAULT_OPTIONS);
        }
        return textDetector;
    }

    /**
     * Walks blocks, then lines, then elements, giving each level its text and a "frame". Elements
     * are stored under the key "words" and are the only level that also carries "cornerPoints".
     */
    private WritableMap getRecognizedText(Text text){

        WritableMap visionText = Arguments.createMap();
        String resultText = text.getText();
        visionText.putString("text", resultText);

        WritableArray blocks = Arguments.createArray();
        for (Text.TextBlock block : text.getTextBlocks()) {
            WritableMap mapBlock = Arguments.createMap();
            mapBlock.putString("text", block.getText());
            mapBlock.putMap("frame", getBoundingBox(block.getBoundingBox()));
            WritableArray lines = Arguments.createArray();
            for (Text.Line line : block.getLines()) {
                WritableMap mapLine = Arguments.createMap();
                mapLine.putString("text", line.getText());
                mapLine.putMap("frame", getBoundingBox(line.getBoundingBox()));
                WritableArray elements = Arguments.createArray();
                for (Text.Element element : line.getElements()) {
                    WritableMap mapElement = Arguments.createMap();
                    mapElement.putString("text", element.getText());
                    WritableMap bounding = getBoundingBox(element.getBoundingBox());
                    WritableArray cornerPoints = getArrayOfCornerPoints(element.getCornerPoints());
                    mapElement.putArray("cornerPoints", cornerPoints);
                    mapElement.putMap("frame", bounding);
                    elements.pushMap(mapElement);
                }
                mapLine.putArray("words", elements);
                lines.pushMap(mapLine);
            }
            mapBlock.putArray("lines", lines);
            blocks.pushMap(mapBlock);
        }
        visionText.putArray("blocks", blocks);
        return visionText;
    }

    /**
     * Turns each point into a two-number [x, y] array, keeping the order of the input array. The
     * integer coordinates are widened to double for the bridge.
     */
    private WritableArray getArrayOfCornerPoints(Point[] cornerPoints){
        WritableArray pointArray = Arguments.createArray();
        for(Point point:cornerPoints) {
            WritableArray position = Arguments.createArray();
            double x = point.x;
            double y = point.y;
            position.pushDouble(x);
            position.pushDouble(y);
            pointArray.pushArray(position);
        }
        return pointArray;
    }

    /**
     * Converts a Rect into origin plus size, so Rect(left 10, top 20, right 110, bottom 50) gives
     * x 10, y 20, width 100 and height 30.
     */
    private WritableMap getBoundingBox(Rect boundingBox){

        int originX = boundingBox.left;
        int originY = boundingBox.top;

        int width = boundingBox.width();
        int height = boundingBox.height();

        WritableMap bounding = Arguments.createMap();
        bounding.putDouble("x", originX);
        bounding.putDouble("y", originY);

        bounding.putDouble("width", width);
        bounding.putDouble("height", height);

        return bounding;
    }

    /**
     * JavaScript finds this module under this name.
     */
    @Override
    public String getName() {
        return "VisionTextDetector";
    }
}
