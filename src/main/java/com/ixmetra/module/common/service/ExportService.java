/*
 * Turns the business objects carried in an export request into a table and renders it as an XLS
 * workbook or a PDF. getExcel and getPDF both pass the request's objects and its
 * attribute-to-label map to generateRowsFromResponse, which yields an ordered map whose first
 * entry holds the header labels and whose later entries hold one row per group, then hand that map
 * to the matching generator. Any exception is logged and the public method returns null.
 */
package com.ixmetra.module.common.service;

import com.finastra.liq.module.data.common.Group;
import com.finastra.liq.module.data.common.Item;
import com.finastra.liq.module.data.common.LiqBusinessObject;
import com.finastra.liq.module.data.common.LiqBusinessObjects;
import com.finastra.liq.module.util.core.model.Request;
import com.finastra.liq.module.util.log.LoggingManager;
import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.pdf.PdfPTable;
import com.itextpdf.text.pdf.PdfWriter;
import com.ixmetra.module.util.core.TimestampUtils;

import jakarta.inject.Singleton;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.stream.Collectors;

import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Cell;

@Singleton
public class ExportService {

	public byte[] getExcel(Request request) {
		try {
			TreeMap<String, String> exportAttributeLabelMap = request.getRequestData().getHeader().getExportColumnNames();
			LiqBusinessObjects liqBusinessObjects = request.getRequestData().getAttributes().getLiqBusinessObjects();
			List<LiqBusinessObject> liqBusinessObjectList = liqBusinessObjects.getLiqBusinessObject();
			String excelFileName = liqBusinessObjects.getClass_() + "_"
					+ request.getRequestData().getHeader().getUserId() + "_"
					+ TimestampUtils.fixTimestamp(TimestampUtils.currentTimestamp());
			Map<String, List<String>> excel_rows = generateRowsFromResponse(liqBusinessObjectList,
					exportAttributeLabelMap);
			return generateExcel(excel_rows, excelFileName);
		} catch (Exception e) {
			LoggingManager.logError(e.getLocalizedMessage(), e);
		}
		return null;
	}

	public byte[] getPDF(Request request) {
		byte[] outputStream = null;
		try {
			TreeMap<String, String> exportAttributeLabelMap = request.getRequestData().getHeader().getExportColumnNames();
			LiqBusinessObjects liqBusinessObjects = request.getRequestData().getAttributes().getLiqBusinessObjects();
			List<LiqBusinessObject> liqBusinessObjectList = liqBusinessObjects.getLiqBusinessObject();
			Map<String, List<String>> pdfContentMap = generateRowsFromResponse(liqBusinessObjectList,
					exportAttributeLabelMap);
			outputStream = generatePDF(pdfContentMap);
		} catch (Exception e) {
			LoggingManager.logError(e.getLocalizedMessage(), e);
		}
		return outputStream;
	}

	/**
	 * Column order is the sorted order of the export attribute names, since the TreeMap sorts its
	 * keys; row keys are "0", "1" and so on, and the LinkedHashMap keeps them in insertion order.
	 */
	private Map<String, List<String>> generateRowsFromResponse(List<LiqBusinessObject> liqBusinessObjects,
			TreeMap<String, String> exportAttributeList) {
		// process required export attributes
		Map<String, List<String>> dataRows = new LinkedHashMap<String, List<String>>();
		// header row
		int rowCount = 0;
		// Row 0 holds the labels, listed in the same key order as the data columns.
		dataRows.put(String.valueOf(rowCount++),
				exportAttributeList.values().stream().collect(Collectors.toList()));

		// data row
		for (LiqBusinessObject liqBusinessObject : liqBusinessObjects) {
			for (Group group : liqBusinessObject.getGroup()) {
				// One row per group; a column with no matching item stays null.
				String[] itemList = new String[exportAttributeList.size()];
				for (Item item : group.getItem()) {
					// Items whose attribute is not an export key are skipped, and a repeated
					// attribute in a group overwrites the earlier value.
					if (exportAttributeList.get(item.getAttribute()) != null) {
						// The column index is the number of export keys sorting before this
						// attribute, e.g. with keys amount, currency and date an item for currency
						// lands in column 1.
						itemList[exportAttributeList.headMap(item.getAttribute()).size()] = item.getValue();
					}
				}
				// The length is zero only when no export columns were requested; then no data row
				// is stored, yet rowCount still advances.
				if (itemList.length != 0) {
					dataRows.put(String.valueOf(rowCount), Arrays.asList(itemList));
				}
				rowCount++;
			}
		}
		return dataRows;
	}

	/**
	 * Writes each map entry as one sheet row in the map's iteration order, with cells in list
	 * order, in the binary XLS format of HSSFWorkbook.
	 */
	private byte[] generateExcel(Map<String, List<String>> excel_rows, String excelFileName) throws IOException {
		HSSFWorkbook workbook = new HSSFWorkbook();
		workbook.getCreationHelper();
		HSSFSheet sheet = workbook.createSheet();

		Set<String> keyset = excel_rows.keySet();
		int rowCount = 0;
		for (String key : keyset) {
			HSSFRow row = sheet.createRow(rowCount++);
			List<String> rowItems = excel_rows.get(key);
			int cellCount = 0;
			for (String rowItem : rowItems) {
				Cell cell = row.createCell(cellCount++);
				cell.setCellValue(rowItem);
			}
		}
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		// A write failure is logged rather than thrown, so the caller then receives whatever bytes
		// the buffer holds.
		try {
			workbook.write(bos);
		} catch (Exception e) {
			LoggingManager.logError(e.getLocalizedMessage(), e);
		} finally {
			bos.close();
		}
		return bos.toByteArray();

	}

	private byte[] generatePDF(Map<String, List<String>> pdfRows) throws IOException, DocumentException {
		ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
		Document document = new Document();
		PdfWriter.getInstance(document, byteArrayOutputStream);
		document.open();
		Set<String> keyset = pdfRows.keySet();
		// The column count comes from the first entry, the header row; the table starts a new row
		// after every columnCount cells, so each list becomes one table row.
		int columnCount = pdfRows.get(keyset.stream().findFirst().get()).size();
		PdfPTable table = new PdfPTable(columnCount);
		for (String key : keyset) {
			List<String> rowItems = pdfRows.get(key);
			for (String rowItem : rowItems) {
				table.addCell(rowItem);
			}
		}
		document.add(table);
		// The document is closed before the buffer is read so the writer has emitted the complete
		// PDF.
		document.close();
		return byteArrayOutputStream.toByteArray();
	}
}
