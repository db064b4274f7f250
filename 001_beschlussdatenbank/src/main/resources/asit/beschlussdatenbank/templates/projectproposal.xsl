<?xml version="1.0" encoding="UTF-8"?>
<!-- Project proposal: the document XML (rd:ProjectProposal) to XSL-FO, a table of its fields. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform"
    xmlns:fo="http://www.w3.org/1999/XSL/Format" xmlns:rd="http://www.a-sit.at/beschlussdatenbank/20080401">
  <xsl:template match="/rd:ProjectProposal">
    <fo:root>
      <fo:layout-master-set>
        <fo:simple-page-master master-name="A4" page-height="29.7cm" page-width="21cm" margin="2cm">
          <fo:region-body/>
        </fo:simple-page-master>
      </fo:layout-master-set>
      <fo:page-sequence master-reference="A4">
        <fo:flow flow-name="xsl-region-body" font-family="Helvetica" font-size="11pt">
          <fo:block><fo:external-graphic src="url('REPLACE_WITH_HEADING_LOGO_URL')"/></fo:block>
          <fo:block font-size="9pt" space-after="12pt">
            <xsl:value-of select="rd:Organisation/rd:OrganisationName"/> - <xsl:value-of select="substring(rd:CreationDate, 1, 10)"/>
          </fo:block>
          <fo:block font-size="16pt" font-weight="bold" space-after="12pt">Projektantrag: <xsl:value-of select="rd:ProjectTitle"/></fo:block>
          <fo:table table-layout="fixed" width="100%">
            <fo:table-column column-width="5.5cm"/>
            <fo:table-column column-width="11.5cm"/>
            <fo:table-body>
              <xsl:call-template name="row"><xsl:with-param name="label">Projektnummer</xsl:with-param><xsl:with-param name="value" select="rd:ProjectNumber"/></xsl:call-template>
              <xsl:call-template name="row"><xsl:with-param name="label">Art</xsl:with-param><xsl:with-param name="value" select="rd:ProjectKind"/></xsl:call-template>
              <xsl:call-template name="row"><xsl:with-param name="label">Geschäftsbereich</xsl:with-param><xsl:with-param name="value" select="rd:BusinessArea"/></xsl:call-template>
              <xsl:call-template name="row"><xsl:with-param name="label">Projekttyp</xsl:with-param><xsl:with-param name="value" select="rd:ProjectType"/></xsl:call-template>
              <xsl:call-template name="row"><xsl:with-param name="label"><xsl:value-of select="rd:ProjectTypeAdditionalInfoDescription"/></xsl:with-param><xsl:with-param name="value" select="rd:ProjectTypeAdditionalInfo"/></xsl:call-template>
              <xsl:call-template name="row"><xsl:with-param name="label">Status</xsl:with-param><xsl:with-param name="value" select="rd:ProjectStatus"/></xsl:call-template>
              <xsl:call-template name="row"><xsl:with-param name="label">Begründung</xsl:with-param><xsl:with-param name="value" select="rd:StatusJustification"/></xsl:call-template>
              <xsl:call-template name="row"><xsl:with-param name="label">Verantwortlich</xsl:with-param><xsl:with-param name="value" select="rd:ResponsiblePerson"/></xsl:call-template>
              <xsl:call-template name="row"><xsl:with-param name="label">Volumen</xsl:with-param><xsl:with-param name="value" select="concat(rd:VolumeAmount, ' ', rd:VolumeUnit)"/></xsl:call-template>
              <xsl:call-template name="row"><xsl:with-param name="label">Beginn</xsl:with-param><xsl:with-param name="value" select="substring(rd:ProjectStart, 1, 10)"/></xsl:call-template>
              <xsl:call-template name="row"><xsl:with-param name="label">Ende</xsl:with-param><xsl:with-param name="value" select="substring(rd:ProjectEnd, 1, 10)"/></xsl:call-template>
              <xsl:call-template name="row"><xsl:with-param name="label">Zeitrahmen</xsl:with-param><xsl:with-param name="value" select="rd:TimeFrame"/></xsl:call-template>
              <xsl:call-template name="row"><xsl:with-param name="label">Beschreibung</xsl:with-param><xsl:with-param name="value" select="rd:Description"/></xsl:call-template>
            </fo:table-body>
          </fo:table>
        </fo:flow>
      </fo:page-sequence>
    </fo:root>
  </xsl:template>
  <xsl:template name="row">
    <xsl:param name="label"/>
    <xsl:param name="value"/>
    <xsl:if test="normalize-space($value) != ''">
      <fo:table-row>
        <fo:table-cell padding="2pt"><fo:block font-weight="bold"><xsl:value-of select="$label"/></fo:block></fo:table-cell>
        <fo:table-cell padding="2pt"><fo:block linefeed-treatment="preserve"><xsl:value-of select="$value"/></fo:block></fo:table-cell>
      </fo:table-row>
    </xsl:if>
  </xsl:template>
</xsl:stylesheet>
