/*
 * Produces one HTML page as a String whose inline script shows a map with one clickable marker for
 * each located Marker, an info window for each, and a driving-route form. Pieces are appended in
 * order: the header, a global directions service, an initialize function that creates the map at
 * the first located marker and then adds each marker's variables, a calcRoute function, and the
 * footer whose body calls initialize on load. Marker text goes through htmlText inside the
 * info-window markup and through scriptText inside the title string.
 */
package com.caldador.geocode;

import com.caldador.i18n.Messages;

import java.util.List;

import org.apache.commons.lang.StringEscapeUtils;

/**
 * Builds an HTML page using Google Maps API.
 */
public class MapPageBuilder {
	
	
	private static final String HEAD_HTML = "<!DOCTYPE html>\n" +
			"<html>\n" +
			"<head><meta name=\"viewport\" content=\"initial-scale=1.0, user-scalable=no\" />\n" +
			"<style type=\"text/css\">\n" +
			"  html { height: 100% }\n" +
			"  body { height: 100%; margin: 0px; padding: 0px }\n" +
			"  #map_canvas { height: 100% }\n" +
			"</style>\n\n" +
			"<meta http-equiv=\"content-type\" content=\"text/html; charset=UTF-8\"/>\n" +
			"<title></title>\n" +
			"<link href=\"http://code.google.com/apis/maps/documentation/javascript/examples/default.css\" rel=\"stylesheet\" type=\"text/css\" />\n" +
			"<script type=\"text/javascript\" src=\"http://maps.google.com/maps/api/js?sensor=false\"></script>\n" +
			"<script type=\"text/javascript\">";
	
	private static final String FOOTER_HTML = "</script>\n" +
			"</head>\n" +
			"<body onload=\"initialize()\">\n" +
			"  <div id=\"map_canvas\"></div>\n" +
			"</body>\n" +
			"</html>";

	/**
	 * @param markers List of markers. Should be geocoded before - meaning, latitudes and longitudes of each marker should already be set.
	 * @return the canvas as HTML string, or null when no marker has a location.
	 */
	public static String buildHtml(List<Marker> markers) {
		// Null for an empty list; the method also returns null at the end when no marker is
		// located.
		if(markers == null || markers.size() == 0) {
			return null;
		}
		
		StringBuilder sb = new StringBuilder();

		boolean markerFound = false;
		
		//Header
		sb.append(HEAD_HTML);
		
		sb.append("var directionDisplay;\n" +
				"\t\t\tvar directionsService = new google.maps.DirectionsService();\n");
		
		//Initializing map
		sb.append("function initialize() {\n");
		
		//Open infowindow list
		sb.append("var openInfowindows = new Array();\n");

		//Define myLatLng marker variables
		int markerIndex = 1;
		// markerIndex counts only located markers, so the script names run 1, 2, 3 with no gaps,
		// and myLatlng1 exists whenever the map is built.
		for(Marker marker : markers) {
			
			//Skip markers with no geoloc
			if (!marker.hasLocation())
				continue;
			
			markerFound = true;
			
			//define a latlng var
			sb.append("var myLatlng" + markerIndex + " = new google.maps.LatLng(" + marker.getLatitude() + "," + marker.getLongitude() + ");\n");
						
			// The map is created at the first located marker, centered on it at zoom 12, and every
			// later marker refers to that same map variable.
			if (markerIndex == 1)
			{				
				sb.append("directionsDisplay = new google.maps.DirectionsRenderer();\n");
				
				//build map options
				sb.append("var myOptions = {\n" +
						"zoom: 12,\n" +
						"center: myLatlng1,\n" + 
						"mapTypeId: google.maps.MapTypeId.ROADMAP\n" +
						"};\n\n" +
						"var map = new google.maps.Map(document.getElementById(\"map_canvas\"), myOptions);\n\n");
								
				sb.append("directionsDisplay.setMap(map);\n");
			}
			
			//build content string
			sb.append("var contentString" + markerIndex + " = '<div id=" +
					"\"content\" style=\"font-family: verdana, arial, sans-serif ; font-size: 10pt ;\" "+
					markerIndex +
					">" +
					"<b>" + htmlText(marker.getName()) + "</b>" +
					"<br/>" +
					htmlText(marker.getActivity()) +
					"<br/>" +
					htmlText(marker.getAddress()) +
					"<br/>" +
					htmlText(marker.getZipcode()) +
					" " +
					htmlText(marker.getCity()) +
					"<br/>" +
					Messages.getString("common.column.phone") + " :" +
					htmlText(marker.getPhone()) +
					"<br/>" +
					Messages.getString("common.column.mail") + " : " +
					"<a href=\"mailto:" + htmlText(marker.getMail()) + "\">"+ htmlText(marker.getMail()) + "</a>" +
					"<br/><br/>" +
					"<form action=\"#\" onsubmit=\"calcRoute(" + marker.getLatitude() + "," + marker.getLongitude() + ");" +
					"return false;\">" +
					"<input type=\"text\" id=\"start\" value=\"\">" +
					"<input type=\"submit\" value=\"" + Messages.getString("class.MapsTemplate.findDir") + "\"></form>" +									
					"</div>';\n");
						
			//build info window
			sb.append("var infowindow" + markerIndex + " = new google.maps.InfoWindow({\n" +
					"        content: contentString" + markerIndex + "\n" +
					"    });\n");
			
			//build marker object
			sb.append("var marker" + markerIndex + " = new google.maps.Marker({\n" +
					"        position: myLatlng" + markerIndex + ",\n" +
					"        map: map,\n" +
					"        title: '" + scriptText(marker.getName()) + "'\n" +
					"    });\n");

			// A click closes the window held in openInfowindows[0] and stores the new one there,
			// so at most one info window is open at a time.
			sb.append("google.maps.event.addListener(marker" + markerIndex + ", 'click', function() {\n" +
					"if(openInfowindows.length > 0){openInfowindows[0].close();}\n" +
					"      infowindow" + markerIndex + ".open(map,marker" + markerIndex + ");\n"+
					"openInfowindows[0] = infowindow" + markerIndex + ";" +
					"    });\n");
			
			
			markerIndex++;
		}
		//Footer
		sb.append("}\n");

		// calcRoute is called from each info window's form with that marker's coordinates as the
		// destination and the typed text as the start. It uses the directionsService and
		// directionsDisplay globals.
		sb.append("function calcRoute(lat,lng) {\n" +
				"\t\t\t\tvar start = document.getElementById(\"start\").value;\n" +
				"\t\t\t\tvar end = lat+', '+lng;\n" +
				"\t\t\t\tvar request = {\n" +
				"\t\t\t\t\torigin:start,\n" +
				"\t\t\t\t\tdestination:end,\n" +
				"\t\t\t\t\ttravelMode: google.maps.DirectionsTravelMode.DRIVING\n" +
				"\t\t\t\t};\n" +
				"\t\t\t\t\n" +
				"\t\t\t\tdirectionsService.route(request, function(response, status) {\n" +
				"\t\t\t\t\tif (status == google.maps.DirectionsStatus.OK) {\n" +
				"\t\t\t\t\t\tdirectionsDisplay.setDirections(response);\n" +
				"\t\t\t\t\t}\n" +
				"\t\t\t\t});\n" +
				"\t\t\t}");

		sb.append(FOOTER_HTML);

        // The markup is built either way; null tells the caller there is nothing to show, and the
        // caller then saves no file.
        return markerFound ? sb.toString(): null;
	}

	/**
	 * The result goes inside a single-quoted script string, so quotes and line breaks become
	 * entities to keep the literal intact; for example, O'Neil becomes O&#39;Neil. Null becomes
	 * empty text, so a missing field shows as a blank line.
	 */
	private static String htmlText(String value) {
		if (value == null)
			return "";
		return StringEscapeUtils.escapeHtml(value)
				.replace("'", "&#39;")
				.replace("\r", "&#13;")
				.replace("\n", "&#10;");
	}

	/**
	 * Backslashes not followed by a quote are doubled, and quotes without a backslash before them
	 * gain one. So a\b becomes a\\b, O'Neil becomes O\'Neil, and an already escaped \' is left
	 * unchanged. Angle brackets become \x3C and \x3E so the text cannot close the script element.
	 */
	private static String scriptText(String value) {
		if (value == null)
			return null;
		return value.replaceAll("\\\\(?!')", "\\\\\\\\")
				.replaceAll("(?<!\\\\)'", "\\\\'")
				.replace("<", "\\x3C")
				.replace(">", "\\x3E")
				.replace("\r", "\\r")
				.replace("\n", "\\n");
	}
}
