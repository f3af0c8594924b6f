/*
 * Turns two-letter region and country codes into display names and joins a city, region and
 * country into one label. Two immutable tables, one for US states plus DC and Canadian provinces
 * and territories and one for countries, are built once when the class loads and are never
 * changed. Both lookups upper-case the code with the English locale and give the input back
 * unchanged when it is not in the table. toCompositeLocation runs the region through the region
 * table and the country through the country table, then joins the non-empty parts with ", " from
 * most to least specific.
 */
package com.valnovik.rideweather.services;

import com.google.common.base.MoreObjects;
import com.google.common.base.Strings;
import com.google.common.collect.ImmutableMap;

import java.text.MessageFormat;
import java.util.Locale;
import java.util.Map;

public class LocationService {

    /**
     * Region table keyed by upper-case two-letter code; filled during class initialization, so a
     * failure in createStateCodeToName makes the class unusable.
     */
    private static final Map<String, String> stateCodeToName = createStateCodeToName();
    /**
     * Country table, separate from the region table, because the same code means different things
     * in each: "CA" is California here but Canada there, and "GA" is Georgia the state here but
     * Gabon there.
     */
    private static final Map<String, String> countryCodeToName = createCountryCodeToName();

    /**
     * Guava's builder rejects duplicate keys when build() runs by throwing
     * IllegalArgumentException, so adding a code that is already present breaks class loading
     * instead of silently replacing a name. Iteration order of the result follows insertion order.
     */
    private static Map<String, String> createStateCodeToName() {
        ImmutableMap.Builder<String, String> builder = ImmutableMap.builder();
        // US entries come first, including DC, which is not a state but uses the same kind of
        // two-letter code.
        builder.put("AL", "Alabama");
        builder.put("AK", "Alaska");
        builder.put("AZ", "Arizona");
        builder.put("AR", "Arkansas");
        builder.put("CA", "California");
        builder.put("CO", "Colorado");
        builder.put("CT", "Connecticut");
        builder.put("DE", "Delaware");
        builder.put("DC", "District of Columbia");
        builder.put("FL", "Florida");
        builder.put("GA", "Georgia");
        builder.put("HI", "Hawaii");
        builder.put("ID", "Idaho");
        builder.put("IL", "Illinois");
        builder.put("IN", "Indiana");
        builder.put("IA", "Iowa");
        builder.put("KS", "Kansas");
        builder.put("KY", "Kentucky");
        builder.put("LA", "Louisiana");
        builder.put("ME", "Maine");
        builder.put("MD", "Maryland");
        builder.put("MA", "Massachusetts");
        builder.put("MI", "Michigan");
        builder.put("MN", "Minnesota");
        builder.put("MS", "Mississippi");
        builder.put("MO", "Missouri");
        builder.put("MT", "Montana");
        builder.put("NE", "Nebraska");
        builder.put("NV", "Nevada");
        builder.put("NH", "New Hampshire");
        builder.put("NJ", "New Jersey");
        builder.put("NM", "New Mexico");
        builder.put("NY", "New York");
        builder.put("NC", "North Carolina");
        builder.put("ND", "North Dakota");
        builder.put("OH", "Ohio");
        builder.put("OK", "Oklahoma");
        builder.put("OR", "Oregon");
        builder.put("PA", "Pennsylvania");
        builder.put("RI", "Rhode Island");
        builder.put("SC", "South Carolina");
        builder.put("SD", "South Dakota");
        builder.put("TN", "Tennessee");
        builder.put("TX", "Texas");
        builder.put("UT", "Utah");
        builder.put("VT", "Vermont");
        builder.put("VA", "Virginia");
        builder.put("WA", "Washington");
        builder.put("WV", "West Virginia");
        builder.put("WI", "Wisconsin");
        builder.put("WY", "Wyoming");
        // Canada
        builder.put("AB", "Alberta");
        builder.put("BC", "British Columbia");
        builder.put("MB", "Manitoba");
        builder.put("NB", "New Brunswick");
        builder.put("NL", "Newfoundland and Labrador");
        builder.put("NS", "Nova Scotia");
        builder.put("NT", "Northwest Territories");
        builder.put("NU", "Nunavut");
        builder.put("ON", "Ontario");
        builder.put("PE", "Prince Edward Island");
        builder.put("QC", "Quebec");
        builder.put("SK", "Saskatchewan");
        builder.put("YT", "Yukon");
        // None of the Canadian codes repeat a US code above, which build() requires; a new region
        // must use a code not already listed.
        return builder.build();
    }

    /**
     * Country names keyed by two-letter code, largely in alphabetical order of code; the same
     * duplicate-key rule as the region table applies at build().
     */
    private static Map<String, String> createCountryCodeToName() {
        ImmutableMap.Builder<String, String> builder = ImmutableMap.builder();
        builder.put("AD", "Andorra");
        builder.put("AE", "United Arab Emirates");
        builder.put("AF", "Afghanistan");
        builder.put("AG", "Antigua And Barbuda");
        builder.put("AI", "Anguilla");
        builder.put("AL", "Albania");
        builder.put("AM", "Armenia");
        builder.put("AO", "Angola");
        builder.put("AQ", "Antarctica");
        builder.put("AR", "Argentina");
        builder.put("AS", "American Samoa");
        builder.put("AT", "Austria");
        builder.put("AU", "Australia");
        builder.put("AW", "Aruba");
        // Some names contain non-ASCII letters, so the source must be compiled with an encoding
        // that keeps them, or the displayed names will be garbled.
        builder.put("AX", "Åland Islands");
        builder.put("AZ", "Azerbaijan");
        builder.put("BA", "Bosnia And Herzegovina");
        builder.put("BB", "Barbados");
        builder.put("BD", "Bangladesh");
        builder.put("BE", "Belgium");
        builder.put("BF", "Burkina Faso");
        builder.put("BG", "Bulgaria");
        builder.put("BH", "Bahrain");
        builder.put("BI", "Burundi");
        builder.put("BJ", "Benin");
        builder.put("BL", "Saint Barthélemy");
        builder.put("BM", "Bermuda");
        builder.put("BN", "Brunei Darussalam");
        builder.put("BO", "Bolivia, Plurinational State Of");
        builder.put("BQ", "Bonaire, Sint Eustatius And Saba");
        builder.put("BR", "Brazil");
        builder.put("BS", "Bahamas");
        builder.put("BT", "Bhutan");
        builder.put("BV", "Bouvet Island");
        builder.put("BW", "Botswana");
        builder.put("BY", "Belarus");
        builder.put("BZ", "Belize");
        // Because each table is queried only with its own argument, ("Toronto", "ON", "CA")
        // resolves to Ontario and Canada, while a region of "CA" alone would resolve to
        // California.
        builder.put("CA", "Canada");
        builder.put("CC", "Cocos (Keeling) Islands");
        builder.put("CD", "Congo, The Democratic Republic Of The");
        builder.put("CF", "Central African Republic");
        builder.put("CG", "Congo");
        builder.put("CH", "Switzerland");
        builder.put("CI", "Côte D'Ivoire");
        builder.put("CK", "Cook Islands");
        builder.put("CL", "Chile");
        builder.put("CM", "Cameroon");
        builder.put("CN", "China");
        builder.put("CO", "Colombia");
        builder.put("CR", "Costa Rica");
        builder.put("CU", "Cuba");
        builder.put("CV", "Cape Verde");
        builder.put("CW", "Curaçao");
        builder.put("CX", "Christmas Island");
        builder.put("CY", "Cyprus");
        builder.put("CZ", "Czech Republic");
        builder.put("DE", "Germany");
        builder.put("DJ", "Djibouti");
        builder.put("DK", "Denmark");
        builder.put("DM", "Dominica");
        builder.put("DO", "Dominican Republic");
        builder.put("DZ", "Algeria");
        builder.put("EC", "Ecuador");
        builder.put("EE", "Estonia");
        builder.put("EG", "Egypt");
        builder.put("EH", "Western Sahara");
        builder.put("ER", "Eritrea");
        builder.put("ES", "Spain");
        builder.put("ET", "Ethiopia");
        builder.put("FI", "Finland");
        builder.put("FJ", "Fiji");
        builder.put("FK", "Falkland Islands (Malvinas)");
        builder.put("FM", "Micronesia, Federated States Of");
        builder.put("FO", "Faroe Islands");
        builder.put("FR", "France");
        builder.put("GA", "Gabon");
        builder.put("GB", "United Kingdom");
        builder.put("GD", "Grenada");
        builder.put("GE", "Georgia");
        builder.put("GF", "French Guiana");
        builder.put("GG", "Guernsey");
        builder.put("GH", "Ghana");
        builder.put("GI", "Gibraltar");
        builder.put("GL", "Greenland");
        builder.put("GM", "Gambia");
        builder.put("GN", "Guinea");
        builder.put("GP", "Guadeloupe");
        builder.put("GQ", "Equatorial Guinea");
        builder.put("GR", "Greece");
        builder.put("GS", "South Georgia And The South Sandwich Islands");
        builder.put("GT", "Guatemala");
        builder.put("GU", "Guam");
        builder.put("GW", "Guinea-bissau");
        builder.put("GY", "Guyana");
        builder.put("HK", "Hong Kong");
        builder.put("HM", "Heard Island And Mcdonald Islands");
        builder.put("HN", "Honduras");
        builder.put("HR", "Croatia");
        builder.put("HT", "Haiti");
        builder.put("HU", "Hungary");
        builder.put("ID", "Indonesia");
        builder.put("IE", "Ireland");
        builder.put("IL", "Israel");
        builder.put("IM", "Isle Of Man");
        builder.put("IN", "India");
        builder.put("IO", "British Indian Ocean Territory");
        builder.put("IQ", "Iraq");
        builder.put("IR", "Iran, Islamic Republic Of");
        builder.put("IS", "Iceland");
        builder.put("IT", "Italy");
        builder.put("JE", "Jersey");
        builder.put("JM", "Jamaica");
        builder.put("JO", "Jordan");
        builder.put("JP", "Japan");
        builder.put("KE", "Kenya");
        builder.put("KG", "Kyrgyzstan");
        builder.put("KH", "Cambodia");
        builder.put("KI", "Kiribati");
        builder.put("KM", "Comoros");
        builder.put("KN", "Saint Kitts And Nevis");
        builder.put("KP", "Korea, Democratic People's Republic Of");
        builder.put("KR", "Korea, Republic Of");
        builder.put("KW", "Kuwait");
        builder.put("KY", "Cayman Islands");
        builder.put("KZ", "Kazakhstan");
        builder.put("LA", "Lao People's Democratic Republic");
        builder.put("LB", "Lebanon");
        builder.put("LC", "Saint Lucia");
        builder.put("LI", "Liechtenstein");
        builder.put("LK", "Sri Lanka");
        builder.put("LR", "Liberia");
        builder.put("LS", "Lesotho");
        builder.put("LT", "Lithuania");
        builder.put("LU", "Luxembourg");
        builder.put("LV", "Latvia");
        builder.put("LY", "Libya");
        builder.put("MA", "Morocco");
        builder.put("MC", "Monaco");
        builder.put("MD", "Moldova, Republic Of");
        builder.put("ME", "Montenegro");
        builder.put("MF", "Saint Martin (French Part)");
        builder.put("MG", "Madagascar");
        builder.put("MH", "Marshall Islands");
        builder.put("MK", "Macedonia, The Former Yugoslav Republic Of");
        builder.put("ML", "Mali");
        builder.put("MM", "Myanmar");
        builder.put("MN", "Mongolia");
        builder.put("MO", "Macao");
        builder.put("MP", "Northern Mariana Islands");
        builder.put("MQ", "Martinique");
        builder.put("MR", "Mauritania");
        builder.put("MS", "Montserrat");
        builder.put("MT", "Malta");
        builder.put("MU", "Mauritius");
        builder.put("MV", "Maldives");
        builder.put("MW", "Malawi");
        builder.put("MX", "Mexico");
        builder.put("MY", "Malaysia");
        builder.put("MZ", "Mozambique");
        builder.put("NA", "Namibia");
        builder.put("NC", "New Caledonia");
        builder.put("NE", "Niger");
        builder.put("NF", "Norfolk Island");
        builder.put("NG", "Nigeria");
        builder.put("NI", "Nicaragua");
        builder.put("NL", "Netherlands");
        builder.put("NO", "Norway");
        builder.put("NP", "Nepal");
        builder.put("NR", "Nauru");
        builder.put("NU", "Niue");
        builder.put("NZ", "New Zealand");
        builder.put("OM", "Oman");
        builder.put("PA", "Panama");
        builder.put("PE", "Peru");
        builder.put("PF", "French Polynesia");
        builder.put("PG", "Papua New Guinea");
        builder.put("PH", "Philippines");
        builder.put("PK", "Pakistan");
        builder.put("PL", "Poland");
        builder.put("PM", "Saint Pierre And Miquelon");
        builder.put("PN", "Pitcairn");
        builder.put("PR", "Puerto Rico");
        builder.put("PS", "Palestine, State Of");
        builder.put("PT", "Portugal");
        builder.put("PW", "Palau");
        builder.put("PY", "Paraguay");
        builder.put("QA", "Qatar");
        builder.put("RE", "Réunion");
        builder.put("RO", "Romania");
        builder.put("RS", "Serbia");
        builder.put("RU", "Russian Federation");
        builder.put("RW", "Rwanda");
        builder.put("SA", "Saudi Arabia");
        builder.put("SB", "Solomon Islands");
        builder.put("SC", "Seychelles");
        builder.put("SD", "Sudan");
        builder.put("SE", "Sweden");
        builder.put("SG", "Singapore");
        builder.put("SH", "Saint Helena, Ascension And Tristan Da Cunha");
        builder.put("SI", "Slovenia");
        builder.put("SJ", "Svalbard And Jan Mayen");
        builder.put("SK", "Slovakia");
        builder.put("SL", "Sierra Leone");
        builder.put("SM", "San Marino");
        builder.put("SN", "Senegal");
        builder.put("SO", "Somalia");
        builder.put("SR", "Suriname");
        builder.put("SS", "South Sudan");
        builder.put("ST", "Sao Tome And Principe");
        builder.put("SV", "El Salvador");
        builder.put("SX", "Sint Maarten (Dutch Part)");
        builder.put("SY", "Syrian Arab Republic");
        builder.put("SZ", "Swaziland");
        builder.put("TC", "Turks And Caicos Islands");
        builder.put("TD", "Chad");
        builder.put("TF", "French Southern Territories");
        builder.put("TG", "Togo");
        builder.put("TH", "Thailand");
        builder.put("TJ", "Tajikistan");
        builder.put("TK", "Tokelau");
        builder.put("TL", "Timor-leste");
        builder.put("TM", "Turkmenistan");
        builder.put("TN", "Tunisia");
        builder.put("TO", "Tonga");
        builder.put("TR", "Turkey");
        builder.put("TT", "Trinidad And Tobago");
        builder.put("TV", "Tuvalu");
        builder.put("TW", "Taiwan, Province Of China");
        builder.put("TZ", "Tanzania, United Republic Of");
        builder.put("UA", "Ukraine");
        builder.put("UG", "Uganda");
        // "UK" is kept alongside "GB" so either code yields "United Kingdom"; repeated values are
        // allowed, only repeated keys are not.
        builder.put("UK", "United Kingdom");
        builder.put("UM", "United States Minor Outlying Islands");
        builder.put("US", "United States");
        builder.put("UY", "Uruguay");
        builder.put("UZ", "Uzbekistan");
        builder.put("VA", "Holy See (Vatican City State)");
        builder.put("VC", "Saint Vincent And The Grenadines");
        builder.put("VE", "Venezuela, Bolivarian Republic Of");
        builder.put("VG", "Virgin Islands, British");
        builder.put("VI", "Virgin Islands, U.S.");
        builder.put("VN", "Viet Nam");
        builder.put("VU", "Vanuatu");
        builder.put("WF", "Wallis And Futuna");
        builder.put("WS", "Samoa");
        builder.put("YE", "Yemen");
        builder.put("YT", "Mayotte");
        builder.put("ZA", "South Africa");
        builder.put("ZM", "Zambia");
        builder.put("ZW", "Zimbabwe");
        return builder.build();
    }

    /**
     * Returns null for null, the mapped name for a known code, and otherwise the input exactly as
     * passed. For example "de" becomes "DE" and returns "Germany", while "xx" misses and returns
     * "xx" in its original case; an empty string also comes back unchanged.
     */
    public static String countryCodeToName(String code) {
        if (code == null) {
            return null;
        }
        // Locale.ENGLISH keeps upper-casing fixed regardless of the device locale; under a Turkish
        // locale, for instance, "in" would not become "IN" and the lookup would miss. firstNonNull
        // cannot throw here because code is already known to be non-null.
        return MoreObjects.firstNonNull(countryCodeToName.get(code.toUpperCase(Locale.ENGLISH)), code);
    }

    /**
     * Same contract as countryCodeToName but against the region table: "on" returns "Ontario",
     * while a full name such as "Texas" misses as "TEXAS" and is returned unchanged, so callers
     * may pass either codes or names.
     */
    public static String stateToName(String code) {
        if (code == null) {
            return null;
        }
        return MoreObjects.firstNonNull(stateCodeToName.get(code.toUpperCase(Locale.ENGLISH)), code);
    }

    /**
     * Builds "city, region, country" from whichever parts are present. Traced: ("Boulder", "co",
     * "US") gives location "United States", stateText "Colorado", then "Colorado, United States",
     * then "Boulder, Colorado, United States". With a null country it yields "Boulder, Colorado";
     * with only a country it yields "United States"; with no region or country the city is
     * returned as given, even if null.
     */
    public static String toCompositeLocation(String city, String state, String countryCode) {
        String location = countryCodeToName(countryCode);
        String stateText = stateToName(state);
        // With no country name the region text becomes the whole location, which may itself be
        // null or empty and is checked again below.
        if (Strings.isNullOrEmpty(location)) {
            location = stateText;
        } else if (!Strings.isNullOrEmpty(stateText)) {
            // MessageFormat treats quotes only in the pattern, so names with apostrophes such as
            // "Côte D'Ivoire" are inserted verbatim as arguments.
            location = MessageFormat.format("{0}, {1}", stateText, location);
        }
        // When both region and country are empty nothing is appended, and the city parameter is
        // returned untouched.
        if (!Strings.isNullOrEmpty(location)) {
            if (!Strings.isNullOrEmpty(city)) {
                city = MessageFormat.format("{0}, {1}", city, location);
            } else {
                city = location;
            }
        }
        return city;
    }

}
