package qrcode;

import barcode.CodeFormat;
import barcode.CodeWriter;
import barcode.EncodeOption;
import barcode.EncodingException;

import common.BitGrid;

import correction.CorrectionLevel;

import java.util.Map;

import encoder.ModuleGrid;
import encoder.QrEncoder;
import encoder.QrSymbol;

public final class QrCodeWriter implements CodeWriter {

    /**
     * Scales each module by one whole-number factor shared by both axes, so modules stay square
     * and the symbol stays centered; leftover space stays white.
     */
    private static BitGrid renderMatrix(QrSymbol code, int requestedWidth, int requestedHeight, int quietZone) {
        ModuleGrid input = code.getModules();
        if (input == null) {
            throw new IllegalStateException();
        }
        int inputWidth = input.getWidth();
        int inputHeight = input.getHeight();
        int qrWidth = inputWidth + (quietZone << 1);
        int qrHeight = inputHeight + (quietZone << 1);
        // The output is never smaller than the symbol plus its quiet zone, so the multiple below
        // is at least 1. A requested 0x0 gives the minimum size.
        int outputWidth = Math.max(requestedWidth, qrWidth);
        int outputHeight = Math.max(requestedHeight, qrHeight);

        int multiple = Math.min(outputWidth / qrWidth, outputHeight / qrHeight);
        // Padding includes both the quiet zone and the extra white pixels to accommodate the requested
        // dimensions. For example, if input is 25x25 the QR will be 33x33 including the quiet zone.
        // If the requested size is 200x160, the multiple will be 4, for a QR of 132x132. These will
        // handle all the padding from 100x100 (the actual QR) up to 200x160.
        int leftPadding = (outputWidth - (inputWidth * multiple)) / 2;
        // With a 21x21 input, quiet zone 4 and 0x0 requested, the output is 29x29, the multiple is
        // 1, and the padding is (29-21)/2 = 4 on each side.
        int topPadding = (outputHeight - (inputHeight * multiple)) / 2;

        BitGrid output = new BitGrid(outputWidth, outputHeight);
        for (int inputY = 0, outputY = topPadding; inputY < inputHeight; inputY++, outputY += multiple) {
            // Write the contents of this row of the barcode
            for (int inputX = 0, outputX = leftPadding; inputX < inputWidth; inputX++, outputX += multiple) {
                // Only cells equal to 1 are filled; any other value stays white.
                if (input.get(inputX, inputY) == 1) {
                    output.fillRegion(outputX, outputY, multiple, multiple);
                }
            }
        }
        return output;
    }

    @Override
    public BitGrid encode(String content, CodeFormat format, int width, int height, Map hints) throws EncodingException {
        if (content.isEmpty()) {
            throw new IllegalArgumentException("Found empty contents");
        }

        if (format != CodeFormat.QR_CODE) {
            throw new IllegalArgumentException("Can only encode QR_CODE, but got " + format);
        }

        if (width < 0 || height < 0) {
            throw new IllegalArgumentException("Requested dimensions are too small: " + width + 'x' +
                    height);
        }

        // Defaults apply when hints is null or lacks a key. Values are read through toString, so
        // an enum or a numeric string both work, and unrecognised text throws.
        CorrectionLevel errorCorrectionLevel = CorrectionLevel.L;
        int quietZone = 4;
        if (hints != null) {
            if (hints.containsKey(EncodeOption.ERROR_CORRECTION)) {
                errorCorrectionLevel = CorrectionLevel.valueOf(hints.get(EncodeOption.ERROR_CORRECTION).toString());
            }
            if (hints.containsKey(EncodeOption.MARGIN)) {
                quietZone = Integer.parseInt(hints.get(EncodeOption.MARGIN).toString());
            }
        }

        return renderMatrix(QrEncoder.encode(content, errorCorrectionLevel, hints), width, height, quietZone);
    }

}
