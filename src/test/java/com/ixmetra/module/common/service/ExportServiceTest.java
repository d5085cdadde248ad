/*
 * Tests ExportService, which turns the business objects in a request into Excel bytes and PDF
 * bytes. The results are read back with Apache POI and iText. The header's export column map gives
 * which attributes become columns and their labels. Both formats are checked for a label row
 * followed by one row per object in input order, and deal 2, which has no name, is checked to show
 * an empty name.
 */
package com.ixmetra.module.common.service;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.finastra.liq.module.data.common.Group;
import com.finastra.liq.module.data.common.Item;
import com.finastra.liq.module.data.common.LiqBusinessObject;
import com.finastra.liq.module.data.common.LiqBusinessObjects;
import com.finastra.liq.module.data.request.RequestData;
import com.finastra.liq.module.util.core.model.Request;
import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.parser.PdfTextExtractor;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.junit.jupiter.api.Test;

class ExportServiceTest {

    final ExportService exportService = new ExportService();

    /** Deals 1 to 11 with alias, name and amount; deal 2 has no name. */
    static Request request() {
        // The TreeMap sorts its keys as alias, amount, name. The items are added amount first, yet
        // the sheet starts with Alias, so column order follows the map and not the item order.
        TreeMap<String, String> columns = new TreeMap<>();
        columns.put("alias", "Alias");
        columns.put("amount", "Amount");
        columns.put("name", "Name");
        List<LiqBusinessObject> deals = new ArrayList<>();
        for (int i = 1; i <= 11; i++) {
            List<Item> items = new ArrayList<>();
            items.add(Item.builder().attribute("amount").value(i + "00.00").build());
            items.add(Item.builder().attribute("alias").value("DEAL-" + i).build());
            if (i != 2) {
                items.add(Item.builder().attribute("name").value("Deal " + i).build());
            }
            // An attribute with no entry in the column map.
            items.add(Item.builder().attribute("notExported").value("x").build());
            deals.add(LiqBusinessObject.builder().className("Deal").group(List.of(Group.builder().item(items).build())).build());
        }
        RequestData.Header header = new RequestData.Header();
        header.setUserId("USER1");
        header.setExportColumnNames(columns);
        RequestData.Attributes attributes = new RequestData.Attributes();
        attributes.setLiqBusinessObjects(LiqBusinessObjects.builder().class_("Deal").liqBusinessObject(deals).build());
        RequestData requestData = new RequestData();
        requestData.setHeader(header);
        requestData.setAttributes(attributes);
        Request request = new Request();
        request.setRequestData(requestData);
        return request;
    }

    @Test
    void theExcelHasTheLabelsThenOneRowPerObjectInOrder() throws Exception {
        HSSFSheet sheet = new HSSFWorkbook(new ByteArrayInputStream(exportService.getExcel(request()))).getSheetAt(0);
        assertEquals("Alias", sheet.getRow(0).getCell(0).getStringCellValue());
        assertEquals("Amount", sheet.getRow(0).getCell(1).getStringCellValue());
        assertEquals("Name", sheet.getRow(0).getCell(2).getStringCellValue());
        assertEquals("DEAL-1", sheet.getRow(1).getCell(0).getStringCellValue());
        assertEquals("100.00", sheet.getRow(1).getCell(1).getStringCellValue());
        assertEquals("Deal 1", sheet.getRow(1).getCell(2).getStringCellValue());
        assertEquals("DEAL-2", sheet.getRow(2).getCell(0).getStringCellValue());
        // A missing attribute still produces its cell, holding an empty string.
        assertEquals("", sheet.getRow(2).getCell(2).getStringCellValue());
        assertEquals("DEAL-11", sheet.getRow(11).getCell(0).getStringCellValue());
        // getLastRowNum is zero-based, so 11 means 12 rows: the label row plus the 11 deals.
        assertEquals(11, sheet.getLastRowNum());
    }

    @Test
    void thePdfHasTheSameTable() throws Exception {
        String text = PdfTextExtractor.getTextFromPage(new PdfReader(exportService.getPDF(request())), 1);
        // The extracted PDF text separates cells with spaces and rows with newlines, and deal 2's
        // line simply stops after its amount.
        assertTrue(text.startsWith("Alias Amount Name\nDEAL-1 100.00 Deal 1\nDEAL-2 200.00\nDEAL-3 300.00 Deal 3"), text);
        assertTrue(text.endsWith("DEAL-11 1100.00 Deal 11"), text);
    }

    @Test
    void aRequestThatCannotBeReadGivesNothing() {
        Request request = new Request();
        // A Request with no request data makes both exports return null instead of throwing.
        assertNull(exportService.getExcel(request));
        assertNull(exportService.getPDF(request));
    }
}
